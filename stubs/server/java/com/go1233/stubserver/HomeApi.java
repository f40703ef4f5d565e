// Stand-in backend for the app's server: the app start and the mall home (version check, home
// menu with banners/tiles/seckill strip, home topic rows, group-buy share, hot categories, the
// essentials categories, today's picks) and the seckill time slots every price follows.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class HomeApi {

    static void register(StubServer s) {
        s.on("Education/?url=/appVersion", r -> r.store.seed("version"));
        s.on("ECMobile/?url=/home/main/menu", HomeApi::menu);
        s.on("ECMobile/?url=/wap/home/topic", HomeApi::topics);
        s.on("ECMobile/?url=/home/main/groupbuy", HomeApi::groupbuy);
        s.on("ECMobile/?url=/home/keywordsCategory", HomeApi::keywordsCategory);
        s.on("ECMobile/?url=/home/suppliesCategoryNew", HomeApi::supplies);
        s.on("Education/?url=/class/recommendGoods", HomeApi::recommendGoods);
        // each seckill goods carries its slot, so price() knows when the seckill price holds
        for (JsonElement e : s.store.seed("seckill").getAsJsonObject().getAsJsonArray("goods")) {
            JsonObject sg = e.getAsJsonObject(), slot = slot(s.store, sg.get("seckill_id").getAsInt());
            sg.add("hour", slot.get("hour"));
            sg.add("tomorrow", slot.get("tomorrow"));
            sg.addProperty("end_hour", endHour(s.store, slot));
            s.store.goods.get(sg.get("goods_id").getAsString()).add("seckill", sg);
        }
        // the points centre's banners (type 4) are served with the community's banners
        if (new File(s.store.dir, "community.json").isFile())
            s.store.seed("community").getAsJsonObject().getAsJsonArray("banners").addAll(s.store.seed("banners").getAsJsonArray());
    }

    /** home.json, with the seckill strip of the running (or next) slot and its countdown. */
    static JsonObject menu(Req r) {
        JsonObject m = r.store.seed("home").getAsJsonObject().deepCopy();
        JsonObject show = null;
        for (JsonElement e : r.store.seed("seckill").getAsJsonObject().getAsJsonArray("slots")) {
            JsonObject slot = slotInfo(r.store, e.getAsJsonObject());
            int stat = slot.get("stat").getAsInt();
            if (stat == 1 || stat == 2 && show == null)
                show = slot;
        }
        if (show != null) {
            JsonObject info = new JsonObject();
            boolean running = show.get("stat").getAsInt() == 1;
            info.addProperty("info_text", running ? "本场距结束" : "本场距开始");
            info.addProperty("remain_time", (running ? show.get("end_time").getAsLong() : show.get("start_time").getAsLong()) - now());
            JsonArray list = new JsonArray();
            for (JsonObject sg : slotGoods(r.store, show.get("seckill_id").getAsInt())) {
                JsonObject g = r.store.goods.get(sg.get("goods_id").getAsString()), item = new JsonObject();
                item.add("goods_id", sg.get("goods_id"));
                item.add("name", g.get("goods_name"));
                item.addProperty("img", thumb(g));
                item.add("price", sg.get("price"));
                list.add(item);
            }
            JsonObject seckill = new JsonObject();
            seckill.add("seckill_info", info);
            seckill.add("goods_list", list);
            m.add("seckill", seckill);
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

    /** {groupbuy: the home's group-buy tile}, whose api.share the group tab shares. */
    static JsonObject groupbuy(Req r) {
        JsonObject o = new JsonObject();
        o.add("groupbuy", r.store.seed("home").getAsJsonObject().get("groupbuy"));
        return o;
    }

    /** is_more "1": the categories with their children and the hot ones; else only the hot ones. */
    static JsonObject keywordsCategory(Req r) {
        JsonObject all = r.store.seed("hot_categories").getAsJsonObject(), o = new JsonObject();
        if ("1".equals(r.str("is_more")))
            o.add("more", all.get("more"));
        o.add("is_hot", all.get("is_hot"));
        return o;
    }

    /** All essentials categories, or with cat_id just that one (in a list). */
    static JsonArray supplies(Req r) {
        JsonArray all = r.store.seed("essentia").getAsJsonArray();
        if (r.str("cat_id").isEmpty())
            return all;
        JsonArray one = new JsonArray();
        for (JsonElement e : all)
            if (e.getAsJsonObject().get("id").getAsString().equals(r.str("cat_id")))
                one.add(e);
        if (one.size() == 0)
            throw new StubServer.Fail(1, "该分类不存在");
        return one;
    }

    /** Today's picks: the goods with a recommendation reason, best sellers first, one page. */
    static List<JsonObject> recommendGoods(Req r) {
        List<JsonObject> picks = new ArrayList<>();
        for (JsonObject g : r.store.goods.values())
            if (g.has("reason"))
                picks.add(g);
        picks.sort((a, b) -> b.get("sales_volume").getAsInt() - a.get("sales_volume").getAsInt());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : r.page(picks)) {
            JsonObject c = new JsonObject();
            c.add("goods_id", g.get("id"));
            c.add("name", g.get("goods_name"));
            c.add("market_price", g.get("market_price"));
            c.addProperty("shop_price", price(g));
            c.addProperty("promote_price", price(g));
            c.addProperty("discount", discount(g));
            JsonObject img = new JsonObject();
            img.addProperty("thumb", thumb(g));
            img.addProperty("thumb_img", thumb(g));
            c.add("img", img);
            c.add("reason", g.get("reason"));
            c.add("useful_rank", g.get("useful_rank"));
            c.add("price_rank", g.get("price_rank"));
            out.add(c);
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

    /** The seckill price while its slot runs and stock lasts, else the promote price while set (above 0), else the shop price. */
    static String price(JsonObject g) {
        if (seckillOn(g))
            return g.getAsJsonObject("seckill").get("price").getAsString();
        String promote = g.get("promote_price").getAsString();
        return Double.parseDouble(promote) > 0 ? promote : g.get("shop_price").getAsString();
    }

    /** True while the goods' seckill slot runs and its seckill stock lasts. */
    static boolean seckillOn(JsonObject g) {
        JsonObject sk = g.getAsJsonObject("seckill");
        if (sk == null || sk.get("finish_amount").getAsInt() >= sk.get("all_amount").getAsInt())
            return false;
        long day = dayStart(sk.get("tomorrow").getAsBoolean());
        return now() >= day + sk.get("hour").getAsInt() * 3600L && now() < day + sk.get("end_hour").getAsInt() * 3600L;
    }

    /** Price as tenths of the market price, e.g. 6.5 (折). */
    static double discount(JsonObject g) {
        double market = g.get("market_price").getAsDouble();
        return market <= 0 ? 10 : Math.round(Double.parseDouble(price(g)) * 100 / market) / 10.0;
    }

    static String thumb(JsonObject g) {
        return g.getAsJsonArray("img").get(0).getAsJsonObject().get("thumb").getAsString();
    }

    // ---- seckill slots: each day's slots start at their hour and run to the next slot's hour (or midnight)

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long dayStart(boolean tomorrow) {
        return LocalDate.now().plusDays(tomorrow ? 1 : 0).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static JsonObject slot(Store store, int id) {
        for (JsonElement e : store.seed("seckill").getAsJsonObject().getAsJsonArray("slots"))
            if (e.getAsJsonObject().get("seckill_id").getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    static int endHour(Store store, JsonObject slot) {
        int h = slot.get("hour").getAsInt(), end = 24;
        for (JsonElement e : store.seed("seckill").getAsJsonObject().getAsJsonArray("slots")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("tomorrow").getAsBoolean() && o.get("hour").getAsInt() > h)
                end = Math.min(end, o.get("hour").getAsInt());
        }
        return end;
    }

    /** A slot as PanicBuySeckillsBean: seckill_id, start/end_time, start_str, stat (0 ended, 1 running, 2 to come, 3 tomorrow). */
    static JsonObject slotInfo(Store store, JsonObject slot) {
        boolean tomorrow = slot.get("tomorrow").getAsBoolean();
        long start = dayStart(tomorrow) + slot.get("hour").getAsInt() * 3600L;
        long end = dayStart(tomorrow) + endHour(store, slot) * 3600L;
        JsonObject o = new JsonObject();
        o.add("seckill_id", slot.get("seckill_id"));
        o.addProperty("start_time", start);
        o.addProperty("end_time", end);
        o.addProperty("start_str", String.format("%02d:00", slot.get("hour").getAsInt()));
        o.addProperty("stat", tomorrow ? 3 : now() < start ? 2 : now() >= end ? 0 : 1);
        return o;
    }

    static List<JsonObject> slotGoods(Store store, int id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.seed("seckill").getAsJsonObject().getAsJsonArray("goods"))
            if (e.getAsJsonObject().get("seckill_id").getAsInt() == id)
                out.add(e.getAsJsonObject());
        return out;
    }
}
