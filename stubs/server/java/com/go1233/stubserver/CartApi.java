// Stand-in backend for the app's server: the logged-in user's shopping cart (lines grouped by shop,
// selection, quantities, invalid goods, totals) and the check before settling.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CartApi {

    static void register(StubServer s) {
        s.on("ECMobile/?url=/cart/number", CartApi::number);
        s.on("ECMobile/?url=/cart/list", r -> view(r.store, cartOf(r)));
        s.on("ECMobile/?url=/cart/select", CartApi::select);
        s.on("ECMobile/?url=/cart/update", CartApi::update);
        s.on("ECMobile/?url=/cart/delete", CartApi::delete);
        s.on("ECMobile/?url=/cart/clearInvalid", CartApi::clearInvalid);
        s.on("ECMobile/?url=/cart/checkSettlement", CartApi::checkSettlement);
    }

    /** {"number": total quantity in the cart}; a guest (no session) has none, a stale session is error 100. */
    static JsonObject number(Req r) {
        int n = 0;
        for (JsonElement e : r.json.has("session") ? r.store.cart(r.needUser().get("id").getAsString()) : new JsonArray())
            if (!e.getAsJsonObject().has("buy_now"))
                n += e.getAsJsonObject().get("goods_number").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("number", n);
        return out;
    }

    static JsonArray cartOf(Req r) {
        return r.store.cart(r.needUser().get("id").getAsString());
    }

    /** select_rec_ids = every selected line; or rec_id ("0" = all) with selected 0/1. */
    static JsonObject select(Req r) {
        JsonArray cart = cartOf(r);
        if (r.json.has("select_rec_ids")) {
            applySelection(cart, r);
        } else {
            int rec = r.num("rec_id", 0), sel = r.num("selected", 1);
            for (JsonElement e : cart)
                if (rec == 0 || rec == e.getAsJsonObject().get("rec_id").getAsInt())
                    e.getAsJsonObject().addProperty("selected", sel);
        }
        return view(r.store, cart);
    }

    static JsonObject update(Req r) {
        JsonArray cart = cartOf(r);
        JsonObject line = line(cart, r.num("rec_id", -1));
        int n = r.num("new_number", 0);
        if (n < 1)
            throw new StubServer.Fail(1, "商品数量不能少于1件");
        JsonObject g = r.store.goods.get(line.get("goods_id").getAsString());
        if (g == null || g.get("goods_number").getAsInt() <= 0)
            throw new StubServer.Fail(1, "商品已失效");
        if (n > g.get("goods_number").getAsInt())
            throw new StubServer.Fail(1, "库存不足，最多可购买" + g.get("goods_number").getAsInt() + "件");
        applySelection(cart, r);
        line.addProperty("goods_number", n);
        return view(r.store, cart);
    }

    static JsonObject delete(Req r) {
        JsonArray cart = cartOf(r);
        applySelection(cart, r);
        cart.remove(line(cart, r.num("rec_id", -1)));
        return view(r.store, cart);
    }

    static JsonObject clearInvalid(Req r) {
        JsonArray cart = cartOf(r);
        applySelection(cart, r);
        for (int i = cart.size() - 1; i >= 0; i--)
            if (status(r.store, cart.get(i).getAsJsonObject()) != 0)
                cart.remove(i);
        return view(r.store, cart);
    }

    /** {stat 0} when every line may be settled, else stat 1 and the reason. */
    static JsonObject checkSettlement(Req r) {
        JsonArray cart = cartOf(r);
        JsonObject out = new JsonObject();
        String msg = null;
        JsonArray ids = r.json.has("rec_ids") ? r.json.getAsJsonArray("rec_ids") : new JsonArray();
        if (ids.size() == 0)
            msg = "请选择要结算的商品";
        for (JsonElement id : ids) {
            JsonObject l = find(cart, id.getAsInt());
            if (msg == null && (l == null || status(r.store, l) != 0))
                msg = "部分商品已失效，请重新选择";
            else if (msg == null && l.get("goods_number").getAsInt() > r.store.goods.get(l.get("goods_id").getAsString()).get("goods_number").getAsInt())
                msg = r.store.goods.get(l.get("goods_id").getAsString()).get("goods_name").getAsString() + " 库存不足";
        }
        out.addProperty("stat", msg == null ? 0 : 1);
        out.addProperty("msg", msg == null ? "" : msg);
        return out;
    }

    /** The lines named by select_rec_ids become selected, the others not. */
    static void applySelection(JsonArray cart, Req r) {
        if (!r.json.has("select_rec_ids") || !r.json.get("select_rec_ids").isJsonArray())
            return;
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : r.json.getAsJsonArray("select_rec_ids"))
            ids.add(e.getAsInt());
        for (JsonElement e : cart)
            e.getAsJsonObject().addProperty("selected", ids.contains(e.getAsJsonObject().get("rec_id").getAsInt()) ? 1 : 0);
    }

    static JsonObject find(JsonArray cart, int recId) {
        for (JsonElement e : cart)
            if (e.getAsJsonObject().get("rec_id").getAsInt() == recId)
                return e.getAsJsonObject();
        return null;
    }

    static JsonObject line(JsonArray cart, int recId) {
        JsonObject l = find(cart, recId);
        if (l == null)
            throw new StubServer.Fail(1, "购物车中没有这件商品");
        return l;
    }

    /** 0 normal; 1 off the shelf or out of stock. */
    static int status(Store store, JsonObject line) {
        JsonObject g = store.goods.get(line.get("goods_id").getAsString());
        return g == null || g.get("goods_number").getAsInt() <= 0 ? 1 : 0;
    }

    /** The chosen spec values of a line: goods_attr_id is "id,id" (or an array of ids). */
    static List<JsonObject> specValues(JsonObject g, JsonObject line) {
        Set<String> ids = new HashSet<>();
        JsonElement a = line.get("goods_attr_id");
        if (a != null && a.isJsonArray())
            for (JsonElement e : a.getAsJsonArray())
                ids.add(e.getAsString());
        else if (a != null && !a.isJsonNull())
            for (String s : a.getAsString().split(","))
                ids.add(s.trim());
        List<JsonObject> out = new ArrayList<>();
        if (g.has("specification"))
            for (JsonElement spec : g.getAsJsonArray("specification"))
                for (JsonElement v : spec.getAsJsonObject().getAsJsonArray("value"))
                    if (ids.contains(v.getAsJsonObject().get("id").getAsString())) {
                        JsonObject o = v.getAsJsonObject().deepCopy();
                        o.add("name", spec.getAsJsonObject().get("name"));
                        out.add(o);
                    }
        return out;
    }

    /** Unit price in cents: the line's own price (group buying) or the current goods price, plus the chosen specs' extra prices. */
    static long unitCents(JsonObject g, JsonObject line) {
        long c = OrderApi.cents(line.has("goods_price") ? line.get("goods_price").getAsString() : HomeApi.price(g));
        for (JsonObject v : specValues(g, line))
            c += OrderApi.cents(v.get("price").getAsString());
        return c;
    }

    /** A cart line as bean.CartGoods. */
    static JsonObject cartGoods(Store store, JsonObject line) {
        JsonObject g = store.goods.get(line.get("goods_id").getAsString());
        JsonObject c = new JsonObject();
        int n = line.get("goods_number").getAsInt();
        c.add("rec_id", line.get("rec_id"));
        c.add("goods_id", line.get("goods_id"));
        c.add("goods_number", line.get("goods_number"));
        c.add("goods_attr_id", line.get("goods_attr_id"));
        c.add("selected", line.get("selected"));
        c.addProperty("status", status(store, line));
        c.addProperty("every_restrict", 0);
        if (g == null) {
            c.addProperty("goods_name", "商品已下架");
            return c;
        }
        long unit = unitCents(g, line);
        c.add("goods_sn", g.get("goods_sn"));
        c.add("goods_name", g.get("goods_name"));
        c.add("market_price", g.get("market_price"));
        c.addProperty("goods_price", OrderApi.money(unit));
        c.addProperty("subtotal", OrderApi.money(unit * n));
        c.addProperty("formated_goods_price", "￥" + OrderApi.money(unit));
        c.addProperty("formated_market_price", "￥" + g.get("market_price").getAsString());
        c.addProperty("formated_subtotal", "￥" + OrderApi.money(unit * n));
        c.add("is_shipping", g.get("is_shipping"));
        c.addProperty("is_real", 1);
        c.add("img", g.getAsJsonArray("img").get(0));
        JsonArray attrs = new JsonArray();
        StringBuilder desc = new StringBuilder();
        for (JsonObject v : specValues(g, line)) {
            JsonObject a = new JsonObject();
            a.add("name", v.get("name"));
            a.add("value", v.get("label"));
            attrs.add(a);
            desc.append(desc.length() > 0 ? " " : "").append(v.get("name").getAsString()).append(":").append(v.get("label").getAsString());
        }
        c.add("goods_attr", attrs);
        c.addProperty("attr_description", desc.toString());
        return c;
    }

    /** Lines grouped by shop as bean.ShoppingCar; countAll totals every valid line (checkout) instead of the selected ones. */
    static List<JsonObject> groups(Store store, List<JsonObject> lines, boolean countAll) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        for (JsonObject l : lines) {
            JsonObject g = store.goods.get(l.get("goods_id").getAsString());
            JsonObject seller = g == null ? null : g.getAsJsonObject("seller");
            String sid = seller == null ? "0" : seller.get("seller_id").getAsString();
            JsonObject car = shops.get(sid);
            if (car == null) {
                car = new JsonObject();
                car.addProperty("seller_id", sid);
                car.addProperty("shop_name", seller == null ? "" : seller.get("shop_name").getAsString());
                car.addProperty("seller_discount", "");
                car.addProperty("topic_id", "");
                car.add("good_list", new JsonArray());
                car.addProperty("cents", 0L);
                shops.put(sid, car);
            }
            JsonObject c = cartGoods(store, l);
            car.getAsJsonArray("good_list").add(c);
            if (c.get("status").getAsInt() == 0 && (countAll || c.get("selected").getAsInt() == 1))
                car.addProperty("cents", car.get("cents").getAsLong() + cents(c));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject car : shops.values()) {
            int sel = 0, valid = 0;
            for (JsonElement e : car.getAsJsonArray("good_list"))
                if (e.getAsJsonObject().get("status").getAsInt() == 0) {
                    valid++;
                    sel += e.getAsJsonObject().get("selected").getAsInt();
                }
            car.addProperty("selected", sel == 0 ? 0 : sel == valid ? 1 : 2);
            car.addProperty("goods_total", OrderApi.money(car.remove("cents").getAsLong()));
            out.add(car);
        }
        return out;
    }

    static long cents(JsonObject cartGoods) {
        return OrderApi.cents(cartGoods.get("subtotal").getAsString());
    }

    /** {seller:[ShoppingCar], topic:[], total:CartTotal} of the cart (buy-now lines left out). */
    static JsonObject view(Store store, JsonArray cart) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : cart)
            if (!e.getAsJsonObject().has("buy_now"))
                lines.add(e.getAsJsonObject());
        long amount = 0;
        int number = 0;
        for (JsonObject l : lines)
            if (status(store, l) == 0 && l.get("selected").getAsInt() == 1) {
                amount += cents(cartGoods(store, l));
                number += l.get("goods_number").getAsInt();
            }
        JsonObject total = new JsonObject();
        total.addProperty("goods_amount", OrderApi.money(amount));
        total.addProperty("discount", "0.00");
        total.addProperty("goods_number", number);
        JsonObject out = new JsonObject();
        out.add("seller", StubServer.GSON.toJsonTree(groups(store, lines, false)));
        out.add("topic", new JsonArray());
        out.add("total", total);
        return out;
    }

    /** The next free rec_id over all carts. */
    static int nextRecId(Store store) {
        int max = 0;
        for (JsonArray c : store.carts.values())
            for (JsonElement e : c)
                max = Math.max(max, e.getAsJsonObject().get("rec_id").getAsInt());
        return max + 1;
    }
}
