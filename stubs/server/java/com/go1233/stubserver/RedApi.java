// Stand-in backend for the app's server: the user's red packets, points (balance, history, tasks,
// share reward), the points mall (points goods, regular goods that give points back) and redeeming
// points goods into an order, and the new-user check. Seeds: integral, points_goods, bonus_types,
// user_bonuses.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RedApi {

    static void register(StubServer s) {
        s.on("ECMobile/?url=/user/bonusList", RedApi::bonusList);
        s.on("ECMobile/?url=/integralArea/mall", RedApi::mall);
        s.on("ECMobile/?url=/integralArea/exchange", r -> r.page(pointsGoods(r.store, r.user())));
        s.on("ECMobile/?url=/integralArea/backIntegral", r -> r.page(backGoods(r.store)));
        s.on("ECMobile/?url=/integralArea/exchangeGoods", RedApi::exchangeGoods);
        s.on("ECMobile/?url=/integralArea/exchangeCheck", RedApi::exchangeCheck);
        s.on("ECMobile/?url=/integralArea/orderDone", RedApi::orderDone);
        s.on("ECMobile/?url=/user/integralTask", r -> r.store.seed("integral").getAsJsonObject().get("tasks"));
        s.on("ECMobile/?url=/user/integralList", RedApi::pointsList);
        s.on("ECMobile/?url=/user/type", RedApi::userType);
        s.on("ECMobile/?url=/user/shareSuccess", RedApi::shareSuccess);
    }

    // ---- red packets

    /** BonusDataBeanResp: usable ones first, then used, then expired; bonus_amount sums the usable ones. */
    static JsonObject bonusList(Req r) {
        JsonObject user = r.needUser();
        List<JsonObject> all = new ArrayList<>();
        long usable = 0;
        for (JsonElement e : MallApi.bonuses(r.store, user.get("id").getAsString())) {
            JsonObject b = e.getAsJsonObject(), t = OrderApi.RedPackets.type(r.store, b);
            if (t == null)
                continue;
            JsonObject v = new JsonObject();
            int used = b.get("is_used").getAsInt(), expired = used == 0 && OrderApi.RedPackets.expired(b) ? 1 : 0;
            v.add("bonus_id", b.get("bonus_id"));
            v.addProperty("bonus_money", String.valueOf(OrderApi.cents(t.get("bonus_money").getAsString()) / 100));
            v.addProperty("bonus_type_id", 1);
            v.add("type_decription", t.get("name"));
            v.add("money_description", t.get("content"));
            v.add("use_end_date", b.get("use_end_date"));
            v.addProperty("is_used", used);
            v.addProperty("is_expired", expired);
            v.add("jump_url", t.get("jump_url"));
            v.addProperty("jump_url_second", t.get("jump_url").getAsString() + "?title=" + t.get("name").getAsString());
            v.addProperty("rank", used * 2 + expired);
            all.add(v);
            if (used + expired == 0)
                usable += OrderApi.cents(t.get("bonus_money").getAsString());
        }
        all.sort((a, b) -> a.get("rank").getAsInt() - b.get("rank").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("bonus_amount", OrderApi.money(usable));
        o.add("user_portrait", user.get("portrait_parent"));
        JsonArray list = new JsonArray();
        r.page(all).forEach(list::add);
        o.add("list", list);
        return o;
    }

    // ---- points

    static JsonObject integral(Store s) {
        return s.seed("integral").getAsJsonObject();
    }

    /** The user's points history, newest first (created on first use). */
    static JsonArray log(Store s, String uid) {
        JsonObject all = integral(s).getAsJsonObject("log");
        if (!all.has(uid))
            all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    /** Changes the user's points by n and writes it in the history. */
    static void changePoints(Store s, JsonObject user, int n, String desc) {
        OrderApi.addPoints(user, n);
        JsonObject e = new JsonObject();
        e.addProperty("change_desc", desc);
        e.addProperty("change_points", n);
        e.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        JsonArray l = log(s, user.get("id").getAsString());
        JsonArray copy = l.deepCopy();
        while (l.size() > 0)
            l.remove(0);
        l.add(e);
        l.addAll(copy);
    }

    /** DetailRulesBeanResp: balance, the rules and one page of the history. */
    static JsonObject pointsList(Req r) {
        JsonObject user = r.needUser(), o = new JsonObject();
        o.addProperty("integral_amount", String.valueOf(OrderApi.points(user)));
        o.add("description", integral(r.store).get("description"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : log(r.store, user.get("id").getAsString()))
            l.add(e.getAsJsonObject());
        JsonArray page = new JsonArray();
        r.page(l).forEach(page::add);
        o.add("list", page);
        return o;
    }

    /** The points goods as GoodsDataBeanResp; is_convert 1 once the user has redeemed one. */
    static List<JsonObject> pointsGoods(Store s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.seed("points_goods").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject(), g = s.goods.get(p.get("goods_id").getAsString()), o = new JsonObject();
            o.add("goods_id", p.get("goods_id"));
            o.add("goods_name", g.get("goods_name"));
            o.add("goods_price", g.get("market_price"));
            o.addProperty("goods_thumb", HomeApi.thumb(g));
            o.addProperty("exchange_integral", p.get("exchange_integral").getAsString());
            o.addProperty("give_integral", "0");
            o.addProperty("is_convert", redeemed(user, p) ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** Regular goods that give points back when bought, most points first. */
    static List<JsonObject> backGoods(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.goods.values())
            if (MallApi.num(g, "integral") > 0 && g.get("goods_number").getAsInt() > 0) {
                JsonObject o = new JsonObject();
                o.add("goods_id", g.get("id"));
                o.add("goods_name", g.get("goods_name"));
                o.addProperty("goods_price", HomeApi.price(g));
                o.addProperty("goods_thumb", HomeApi.thumb(g));
                o.addProperty("exchange_integral", "0");
                o.addProperty("give_integral", g.get("integral").getAsString());
                o.addProperty("is_convert", 0);
                out.add(o);
            }
        out.sort((a, b) -> b.get("give_integral").getAsInt() - a.get("give_integral").getAsInt());
        return out;
    }

    static boolean redeemed(JsonObject user, JsonObject p) {
        return user != null && MallApi.has(MallApi.list(user, "redeemed"), p.get("goods_id").getAsString());
    }

    static JsonObject mall(Req r) {
        JsonObject user = r.user(), o = new JsonObject();
        o.add("lottery_img", integral(r.store).get("lottery_img"));
        o.add("sign_img", integral(r.store).get("sign_img"));
        if (user != null) {
            JsonObject u = new JsonObject();
            u.addProperty("integral_amount", String.valueOf(OrderApi.points(user)));
            u.add("user_id", user.get("id"));
            u.add("nickname", user.get("nickname"));
            u.add("portrait_parent_thumb", user.get("portrait_parent"));
            o.add("user_info", u);
        }
        JsonArray ex = new JsonArray(), back = new JsonArray();
        pointsGoods(r.store, user).stream().limit(4).forEach(ex::add);
        backGoods(r.store).stream().limit(4).forEach(back::add);
        o.add("exchange_area", ex);
        o.add("back_integral_area", back);
        return o;
    }

    static JsonObject pointsItem(Store s, String goodsId) {
        for (JsonElement e : s.seed("points_goods").getAsJsonArray())
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId))
                return e.getAsJsonObject();
        throw new StubServer.Fail(1, "该商品不能用积分兑换");
    }

    /** 1 gone, 2 already redeemed, 3 too few points, 4 may be redeemed (also when not logged in: login comes first). */
    static int status(JsonObject user, JsonObject p) {
        return p.get("surplus_number").getAsInt() <= 0 ? 1 : redeemed(user, p) ? 2
                : user != null && OrderApi.points(user) < p.get("exchange_integral").getAsInt() ? 3 : 4;
    }

    /** IntegralDetailBeanResp plus a stock_map whose shop_price is the points (a whole number). */
    static JsonObject exchangeGoods(Req r) {
        JsonObject p = pointsItem(r.store, r.str("goods_id")), g = MallApi.goods(r.store, r.str("goods_id")), user = r.user();
        JsonObject o = new JsonObject();
        o.add("goods_id", g.get("id"));
        o.add("goods_name", g.get("goods_name"));
        o.addProperty("exchange_integral", p.get("exchange_integral").getAsString());
        o.add("total_number", p.get("total_number"));
        o.add("surplus_number", p.get("surplus_number"));
        o.addProperty("is_convert", redeemed(user, p) ? 1 : 0);
        o.addProperty("status", status(user, p));
        o.addProperty("integral_enough", user == null || OrderApi.points(user) >= p.get("exchange_integral").getAsInt() ? 1 : 0);
        o.addProperty("goods_price", g.get("market_price").getAsDouble());
        for (String k : new String[]{"specification", "img", "pictures", "properties"})
            o.add(k, g.get(k));
        JsonObject map = MallApi.stockMap(g);
        int combos = Math.max(1, map.size());
        for (String k : map.keySet()) {
            map.getAsJsonObject(k).addProperty("shop_price", p.get("exchange_integral").getAsString());
            map.getAsJsonObject(k).addProperty("stock", p.get("surplus_number").getAsInt() / combos);
        }
        o.add("stock_map", map);
        return o;
    }

    /** Why the user can't redeem the item now, as the message shown; null when they can. */
    static void checkRedeem(JsonObject user, JsonObject p) {
        int st = status(user, p);
        if (st != 4)
            throw new StubServer.Fail(1, st == 1 ? "该商品已兑换完" : st == 2 ? "每人限兑换一次，您已兑换过" : "积分不足，还差"
                    + (p.get("exchange_integral").getAsInt() - OrderApi.points(user)) + "积分");
    }

    /** Checks the redemption and keeps it as a pending record: rec_id, the item, the default address and the points. */
    static JsonObject exchangeCheck(Req r) {
        JsonObject user = r.needUser();
        JsonObject p = pointsItem(r.store, r.str("goods_id")), g = MallApi.goods(r.store, r.str("goods_id"));
        checkRedeem(user, p);
        List<JsonObject> chosen = MallApi.chosen(g, OrderApi.ids(r, "spec_value_id"));
        if (chosen.size() < g.getAsJsonArray("specification").size())
            throw new StubServer.Fail(1, "请选择商品规格");
        StringBuilder desc = new StringBuilder();
        for (JsonElement spec : g.getAsJsonArray("specification"))
            for (JsonObject v : chosen)
                for (JsonElement sv : spec.getAsJsonObject().getAsJsonArray("value"))
                    if (sv.equals(v))
                        desc.append(desc.length() > 0 ? " " : "").append(spec.getAsJsonObject().get("name").getAsString()).append(":").append(v.get("label").getAsString());
        JsonArray pending = MallApi.list(user, "redeem_pending");
        JsonObject rec = new JsonObject();
        rec.addProperty("rec_id", (int) OrderApi.next(r.store, "redeem_rec", 9000));
        rec.add("goods_id", g.get("id"));
        rec.addProperty("goods_attr_id", MallApi.attrIds(chosen));
        rec.addProperty("attr_description", desc.toString());
        pending.add(rec);
        JsonObject item = new JsonObject();
        item.addProperty("goods_id", g.get("id").getAsInt());
        item.addProperty("seller_id", g.getAsJsonObject("seller").get("seller_id").getAsInt());
        item.addProperty("goods_number", 1);
        item.addProperty("goods_img", HomeApi.thumb(g));
        item.addProperty("exchange_integral", p.get("exchange_integral").getAsString());
        item.addProperty("attr_description", desc.toString());
        item.add("goods_name", g.get("goods_name"));
        item.add("shop_name", g.getAsJsonObject("seller").get("shop_name"));
        JsonObject o = new JsonObject();
        o.add("rec_id", rec.get("rec_id"));
        o.add("seller", item);
        JsonObject addr = AddressApi.defaultOf(r.store, user.get("id").getAsString());
        o.add("consignee", addr == null ? JsonNull.INSTANCE : addr);
        o.addProperty("total_integral", p.get("exchange_integral").getAsString());
        return o;
    }

    /** Redeems a pending record: takes the points, lowers the stock and makes a paid points order for the address. */
    static JsonObject orderDone(Req r) {
        JsonObject user = r.needUser(), rec = null;
        String uid = user.get("id").getAsString();
        for (JsonElement e : MallApi.list(user, "redeem_pending"))
            if (e.getAsJsonObject().get("rec_id").getAsString().equals(r.str("rec_id")))
                rec = e.getAsJsonObject();
        if (rec == null)
            throw new StubServer.Fail(1, "兑换信息已失效，请重新兑换");
        JsonObject addr = AddressApi.find(r.store, uid, r.str("address_id"));
        if (addr == null)
            throw new StubServer.Fail(1, "请选择收货地址");
        JsonObject p = pointsItem(r.store, rec.get("goods_id").getAsString()), g = r.store.goods.get(rec.get("goods_id").getAsString());
        checkRedeem(user, p);
        int cost = p.get("exchange_integral").getAsInt();
        changePoints(r.store, user, -cost, "兑换商品：" + g.get("goods_name").getAsString());
        p.addProperty("surplus_number", p.get("surplus_number").getAsInt() - 1);
        MallApi.list(user, "redeemed").add(p.get("goods_id").getAsString());
        MallApi.list(user, "redeem_pending").remove(rec);
        long t = OrderApi.now(), id = OrderApi.next(r.store, "order_id", OrderApi.maxOrderId(r.store));
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t * 1000)) + String.format("%04d", id % 10000));
        o.addProperty("user_id", uid);
        o.addProperty("order_status", OrderApi.UNPAID);
        o.addProperty("comment_status", 0);
        o.addProperty("order_type", 2);
        o.addProperty("is_topic_order", 0);
        OrderApi.setConsignee(o, addr);
        o.add("shop_name", g.getAsJsonObject("seller").get("shop_name"));
        o.add("seller_id", g.getAsJsonObject("seller").get("seller_id"));
        o.addProperty("add_time", t);
        o.addProperty("order_time", OrderApi.fmt(t));
        for (String k : new String[]{"pay_time", "shipping_time", "receipt_time", "user_remark", "seller_discount", "pay_id", "ID_card_id"})
            o.addProperty(k, "");
        o.addProperty("total_fee", 0.0);
        o.addProperty("money_paid", 0.0);
        JsonObject og = new JsonObject();
        og.addProperty("rec_id", String.valueOf(OrderApi.next(r.store, "og_id", 1000)));
        og.add("goods_id", g.get("id"));
        og.add("name", g.get("goods_name"));
        og.add("goods_attr", rec.get("attr_description"));
        og.addProperty("goods_number", 1);
        og.addProperty("goods_price", 0.0);
        og.addProperty("subtotal", 0.0);
        JsonObject img = new JsonObject();
        img.addProperty("thumb", HomeApi.thumb(g));
        og.add("img", img);
        og.addProperty("refund_status", 0);
        og.addProperty("ref_id", "");
        og.addProperty("exchange_integral", String.valueOf(cost));
        JsonArray goods = new JsonArray();
        goods.add(og);
        o.add("goods_list", goods);
        o.addProperty("integral", String.valueOf(cost));
        o.addProperty("points_used", 0);
        o.addProperty("bonus_id", "0");
        o.addProperty("bonus_money", 0);
        o.addProperty("bonus_type_id", 0);
        o.addProperty("deleted", false);
        o.add("express", new JsonArray());
        r.store.orders.add(o);
        OrderApi.pay(r.store, o);
        JsonObject out = new JsonObject();
        out.add("order_id", o.get("id"));
        out.add("order_sn", o.get("order_sn"));
        return out;
    }

    // ---- new user, share reward

    /** is_new: the user has never placed an order. */
    static JsonObject userType(Req r) {
        String uid = r.needUser().get("id").getAsString();
        boolean any = false;
        for (JsonObject o : r.store.orders)
            any |= o.has("user_id") && o.get("user_id").getAsString().equals(uid);
        JsonObject out = new JsonObject();
        out.addProperty("is_new", !any);
        return out;
    }

    /** A shared page: the share task's points once a day; sharing the newcomer page (page_id 1) as a new user also gives the newcomer red packet, once (newExclusive_share). */
    static JsonObject shareSuccess(Req r) {
        JsonObject user = r.needUser(), out = new JsonObject();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()), desc = "分享页面";
        boolean shared = false;
        for (JsonElement e : log(r.store, user.get("id").getAsString()))
            shared |= e.getAsJsonObject().get("change_desc").getAsString().equals(desc) && e.getAsJsonObject().get("date").getAsString().startsWith(today);
        int reward = shared ? 0 : integral(r.store).get("share_reward").getAsInt();
        if (reward > 0)
            changePoints(r.store, user, reward, desc);
        out.addProperty("integral", reward);
        if (r.num("page_id", 0) == 1 && userType(r).get("is_new").getAsBoolean()) {
            user.addProperty("newExclusive_share", 1);
            for (JsonElement e : r.store.seed("bonus_types").getAsJsonArray())
                if (e.getAsJsonObject().has("newcomer") && !MallApi.hasBonus(r.store, user, e.getAsJsonObject()))
                    out.add("bonus", MallApi.giveBonus(r.store, user, e.getAsJsonObject()));
        }
        return out;
    }
}
