// Stand-in backend for the app's server: multiSearch (goods by keyword with category, brand, shop
// and new/discount filters and sorting; shops by keyword; the brands of a search; people are the
// community's). Seeds: goods, brands, categories, shops.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SearchApi {

    static void register(StubServer s) {
        s.on("ECMobile/?url=/multiSearch", SearchApi::search);
    }

    /**
     * query: alternatives split by " OR ", each a list of words that must all be in the text; empty matches all.
     * A word written without spaces is also cut where Chinese turns into Latin letters or digits ("奶粉1段" is 奶粉 + 1段).
     */
    static boolean matches(String text, String query) {
        if (query == null || query.trim().isEmpty())
            return true;
        String t = text.toLowerCase(Locale.ROOT);
        for (String alt : query.split(" OR ")) {
            boolean all = !alt.trim().isEmpty();
            for (String w : alt.trim().toLowerCase(Locale.ROOT).split("\\s+|(?<=\\p{IsHan})(?=[\\p{Alnum}])"))
                all &= t.contains(w);
            if (all)
                return true;
        }
        return false;
    }

    static String field(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject named(Store s, String seed, String idKey, String id) {
        for (JsonElement e : s.seed(seed).getAsJsonArray())
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /** What a keyword is looked up in: names, keywords, brand and category. */
    static String text(Store s, JsonObject g) {
        return field(g, "goods_name") + " " + field(g, "goods_name1") + " " + field(g, "keywords") + " "
                + field(named(s, "brands", "brand_id", field(g, "brand_id")), "brand_name") + " "
                + field(named(s, "categories", "cat_id", field(g, "cat_id")), "cat_name");
    }

    /**
     * multi_filter {keywords, class ("" goods and shops, 1 goods, 2 shops, 3 people, 4 brands), class_shops,
     * class_goods {category_id, brand_id, seller_id, class (0 all, 1 new, 2 discount), sort_by (1 popularity,
     * 2 sales, 3 price, 4 newest), order (price: 1 ascending, 0 descending)}}.
     */
    static Object search(Req r) {
        JsonObject f = r.json.has("multi_filter") ? r.json.getAsJsonObject("multi_filter") : new JsonObject();
        String cls = field(f, "class"), kw = field(f, "keywords");
        if (cls.equals("3"))
            return CommunityApi.people(r);
        List<JsonObject> goods = new ArrayList<>();
        JsonObject cg = f.has("class_goods") ? f.getAsJsonObject("class_goods") : new JsonObject();
        for (JsonObject g : r.store.goods.values()) {
            String kind = field(cg, "class");
            if (matches(text(r.store, g), kw)
                    && (field(cg, "category_id").isEmpty() || field(cg, "category_id").equals(field(g, "cat_id")))
                    && (field(cg, "brand_id").isEmpty() || field(cg, "brand_id").equals(field(g, "brand_id")))
                    && (field(cg, "seller_id").isEmpty() || field(cg, "seller_id").equals(g.getAsJsonObject("seller").get("seller_id").getAsString()))
                    && (!kind.equals("1") || MallApi.num(g, "is_new") == 1)
                    && (!kind.equals("2") || OrderApi.cents(HomeApi.price(g)) < OrderApi.cents(field(g, "shop_price"))))
                goods.add(g);
        }
        if (cls.equals("4"))
            return brands(r.store, goods);
        String by = field(cg, "sort_by");
        Comparator<JsonObject> c = by.equals("1") ? Comparator.comparingInt(g -> -MallApi.num(g, "click_count"))
                : by.equals("2") ? Comparator.comparingInt(g -> -MallApi.num(g, "sales_volume"))
                : by.equals("3") ? Comparator.comparingLong(g -> OrderApi.cents(HomeApi.price(g)) * (field(cg, "order").equals("1") ? 1 : -1))
                : by.equals("4") ? Comparator.comparingInt(g -> -(MallApi.num(g, "is_new") * 100000 + MallApi.num(g, "id"))) : null;
        if (c != null)
            goods.sort(c);
        JsonObject out = new JsonObject();
        JsonArray ga = new JsonArray(), sa = new JsonArray();
        if (!cls.equals("2"))
            for (JsonObject g : r.page(goods))
                ga.add(MallApi.simpleGoods(g));
        if (!cls.equals("1")) {
            List<JsonObject> shops = new ArrayList<>();
            for (JsonElement e : r.store.seed("shops").getAsJsonArray())
                if (!kw.isEmpty() && matches(field(e.getAsJsonObject(), "shop_name") + " " + field(e.getAsJsonObject(), "keywords"), kw))
                    shops.add(MallApi.seller(r.store, field(e.getAsJsonObject(), "seller_id"), r.user()));
            r.page(shops).forEach(sa::add);
        }
        out.add("goods", ga);
        out.add("shops", sa);
        return out;
    }

    /** BrandRespBean: the brands of the found goods, recommended ones (recom) and by initial letter (sort). */
    static JsonObject brands(Store s, List<JsonObject> goods) {
        JsonArray recom = new JsonArray();
        Map<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonElement e : s.seed("brands").getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            boolean found = false;
            for (JsonObject g : goods)
                found |= field(g, "brand_id").equals(field(b, "brand_id"));
            if (!found)
                continue;
            JsonObject o = new JsonObject();
            o.add("brand_id", b.get("brand_id"));
            o.add("brand_name", b.get("brand_name"));
            o.addProperty("url", "{base}img/brand" + field(b, "brand_id") + ".png");
            if (MallApi.num(b, "recommend") == 1)
                recom.add(o);
            byLetter.computeIfAbsent(field(b, "letter"), k -> new JsonArray()).add(o);
        }
        JsonArray sort = new JsonArray();
        for (Map.Entry<String, JsonArray> en : byLetter.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("key", en.getKey());
            o.add("list", en.getValue());
            sort.add(o);
        }
        JsonObject brands = new JsonObject(), out = new JsonObject();
        brands.add("recom", recom);
        brands.add("sort", sort);
        out.add("brands", brands);
        return out;
    }
}
