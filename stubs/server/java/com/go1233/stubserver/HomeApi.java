// Stand-in backend for the app's server: the app start and the mall home (version check, home
// menu with banners/tiles/seckill strip, home topic rows).
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HomeApi {

    static void register(StubServer s) {
        s.on("Education/?url=/appVersion", r -> r.store.seed("version"));
        s.on("ECMobile/?url=/home/main/menu", HomeApi::menu);
        s.on("ECMobile/?url=/wap/home/topic", HomeApi::topics);
    }

    /** home.json, with the seckill strip's goods filled in from goods.json and its countdown running to the next full hour. */
    static JsonObject menu(Req r) {
        JsonObject m = r.store.seed("home").getAsJsonObject().deepCopy();
        JsonObject seckill = m.getAsJsonObject("seckill");
        if (seckill != null) {
            seckill.getAsJsonObject("seckill_info").addProperty("remain_time", 3600 - System.currentTimeMillis() / 1000 % 3600);
            for (JsonElement e : seckill.getAsJsonArray("goods_list")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject g = r.store.goods.get(item.get("goods_id").getAsString());
                item.add("name", g.get("goods_name"));
                item.addProperty("img", thumb(g));
            }
        }
        return m;
    }

    /** The topics shown on the home (on_home), one page of them, each with its goods cells. */
    static List<JsonObject> topics(Req r) {
        List<JsonObject> home = new ArrayList<>();
        for (JsonElement e : r.store.seed("topics").getAsJsonArray())
            if (e.getAsJsonObject().get("on_home").getAsBoolean())
                home.add(e.getAsJsonObject());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : r.page(home)) {
            JsonObject o = new JsonObject();
            o.add("topic_id", t.get("topic_id"));
            o.add("title", t.get("title"));
            o.add("topic_img", t.get("topic_img"));
            JsonArray goods = new JsonArray();
            for (JsonElement id : t.getAsJsonArray("goods_ids"))
                goods.add(goodsCell(r.store.goods.get(id.getAsString())));
            o.add("goods", goods);
            out.add(o);
        }
        return out;
    }

    /** A goods as a list cell: goods_id, names, current/market price and img{thumb}. */
    static JsonObject goodsCell(JsonObject g) {
        JsonObject c = new JsonObject();
        c.add("goods_id", g.get("id"));
        c.add("goods_name", g.get("goods_name"));
        c.add("goods_name1", g.get("goods_name1"));
        c.addProperty("current_price", price(g));
        c.add("market_price", g.get("market_price"));
        JsonObject img = new JsonObject();
        img.addProperty("thumb", thumb(g));
        c.add("img", img);
        return c;
    }

    /** The promote price while it is set (above 0), else the shop price. */
    static String price(JsonObject g) {
        String promote = g.get("promote_price").getAsString();
        return Double.parseDouble(promote) > 0 ? promote : g.get("shop_price").getAsString();
    }

    static String thumb(JsonObject g) {
        return g.getAsJsonArray("img").get(0).getAsJsonObject().get("thumb").getAsString();
    }
}
