// Stand-in backend for the app's server: the mall (topics, seckill slots and reminders, goods
// detail with specs/stock/reviews/coupons, add to cart, group buys, goods collection, shop coupons,
// shop page and shop lists). Seeds: topics, seckill, groupbuy, comments, shops, bonus_types.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MallApi {

    static void register(StubServer s) {
        s.on("ECMobile/?url=/topic/info", r -> envelope(topicInfo(r.store, topic(r)), null));
        s.on("ECMobile/?url=/topic/goodsList", MallApi::topicGoods);
        s.on("ECMobile/?url=/topic/topicList", MallApi::topicList);
        s.on("ECMobile/?url=/seckill/main", MallApi::seckillMain);
        s.on("ECMobile/?url=/seckill/list", MallApi::seckillList);
        s.on("ECMobile/?url=/seckill/bespeak", MallApi::bespeak);
        s.on("ECMobile/?url=/goods", MallApi::detail);
        s.on("ECMobile/?url=/cart/create", MallApi::addCart);
        s.on("ECMobile/?url=/activity/groupbuy/open", r -> group(r, null));
        s.on("ECMobile/?url=/activity/groupbuy/join", r -> group(r, r.str("group_id")));
        s.on("ECMobile/?url=/user/collect/create", r -> collect(r, true));
        s.on("ECMobile/?url=/user/collect/delete", r -> collect(r, false));
        s.on("ECMobile/?url=/user/collectShop/create", r -> collectShop(r, true));
        s.on("ECMobile/?url=/user/collectShop/delete", r -> collectShop(r, false));
        s.on("ECMobile/?url=/comments", r -> r.page(reviews(r.store, r.str("goods_id"), r.str("class"))));
        s.on("ECMobile/?url=/bonus/receive", MallApi::receiveBonus);
        s.on("ECMobile/?url=/shop/detail", MallApi::shopDetail);
        s.on("ECMobile/?url=/shop/list", MallApi::shopList);
    }

    // ---- topics (topic/info and topic/goodsList are read by HttpBiz2: whole envelope)

    static StubServer.Raw envelope(JsonElement data, JsonObject paginated) {
        JsonObject body = new JsonObject(), status = new JsonObject();
        status.addProperty("succeed", 1);
        body.add("status", status);
        body.add("data", data);
        if (paginated != null)
            body.add("paginated", paginated);
        return new StubServer.Raw(body);
    }

    static JsonObject topic(Req r) {
        for (JsonElement e : r.store.seed("topics").getAsJsonArray())
            if (e.getAsJsonObject().get("topic_id").getAsString().equals(r.str("topic_id")))
                return e.getAsJsonObject();
        throw new StubServer.Fail(1, "专题不存在或已结束");
    }

    /** HomeSpecialNew: discount is its goods' lowest (x折起); suplus_time runs to the end of the topic's last day. */
    static JsonObject topicInfo(Store s, JsonObject t) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"topic_id", "title", "topic_img", "flag", "share"})
            o.add(k, t.get(k));
        double low = 10;
        for (JsonElement id : t.getAsJsonArray("goods_ids"))
            low = Math.min(low, HomeApi.discount(s.goods.get(id.getAsString())));
        o.addProperty("discount", String.valueOf(low));
        o.addProperty("suplus_time", HomeApi.dayStart(true) + t.get("days_left").getAsInt() * 86400L - HomeApi.now());
        return o;
    }

    static StubServer.Raw topicGoods(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement id : topic(r).getAsJsonArray("goods_ids"))
            all.add(simpleGoods(r.store.goods.get(id.getAsString())));
        List<JsonObject> page = r.page(all);
        JsonArray data = new JsonArray();
        page.forEach(data::add);
        return envelope(data, paginated(r, all.size(), page.size()));
    }

    /** {total, count, more}: more is 1 while goods remain after this page. */
    static JsonObject paginated(Req r, int total, int count) {
        JsonObject p = r.json.has("pagination") ? r.json.getAsJsonObject("pagination") : new JsonObject();
        int page = p.has("page") ? p.get("page").getAsInt() : 1, size = p.has("count") ? p.get("count").getAsInt() : 10;
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("count", count);
        o.addProperty("more", page * size < total ? 1 : 0);
        return o;
    }

    static List<JsonObject> topicList(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : r.store.seed("topics").getAsJsonArray())
            all.add(topicInfo(r.store, e.getAsJsonObject()));
        return r.page(all);
    }

    // ---- seckill

    static JsonObject seckillMain(Req r) {
        JsonObject sk = r.store.seed("seckill").getAsJsonObject(), o = new JsonObject();
        o.add("players", sk.get("players"));
        JsonArray slots = new JsonArray();
        for (JsonElement e : sk.getAsJsonArray("slots"))
            slots.add(HomeApi.slotInfo(r.store, e.getAsJsonObject()));
        o.add("seckills", slots);
        o.add("share", sk.get("share"));
        return o;
    }

    /** SeckillDataBean of one slot; start_rest counts to the start, end_rest to the end (the whole length before the start). */
    static JsonObject seckillList(Req r) {
        JsonObject slot = HomeApi.slot(r.store, r.num("seckill_id", -1));
        if (slot == null)
            throw new StubServer.Fail(1, "该场次不存在");
        JsonObject info = HomeApi.slotInfo(r.store, slot), o = new JsonObject();
        long start = info.get("start_time").getAsLong(), end = info.get("end_time").getAsLong(), now = HomeApi.now();
        int stat = info.get("stat").getAsInt();
        long startRest = now < start ? start - now : 0, endRest = now < start ? end - start : Math.max(0, end - now);
        JsonObject user = r.user();
        JsonArray goods = new JsonArray();
        for (JsonObject sg : HomeApi.slotGoods(r.store, slot.get("seckill_id").getAsInt())) {
            JsonObject g = r.store.goods.get(sg.get("goods_id").getAsString()), c = new JsonObject();
            c.add("act_id", sg.get("act_id"));
            c.add("goods_id", sg.get("goods_id"));
            c.add("goods_name", g.get("goods_name"));
            c.add("goods_name1", g.get("goods_name1"));
            c.addProperty("start_time", start);
            c.addProperty("end_time", end);
            c.add("current_price", sg.get("price"));
            c.addProperty("original_price", g.get("shop_price").getAsDouble());
            c.addProperty("start_rest", startRest);
            c.addProperty("end_rest", endRest);
            c.add("all_amount", sg.get("all_amount"));
            c.add("finish_amount", sg.get("finish_amount"));
            c.add("img", g.getAsJsonArray("img").get(0));
            c.addProperty("is_bespeak", user != null && has(list(user, "bespeak"), sg.get("act_id").getAsString()) ? 1 : 0);
            c.add("seller_id", g.getAsJsonObject("seller").get("seller_id"));
            c.addProperty("commision", "0.00");
            goods.add(c);
        }
        o.addProperty("stat", stat);
        o.add("goods", goods);
        o.addProperty("start", start);
        o.addProperty("end", end);
        o.addProperty("start_rest", startRest);
        o.addProperty("end_rest", endRest);
        return o;
    }

    /** act 1 sets a reminder for a seckill goods that has not started, anything else cancels it. */
    static JsonObject bespeak(Req r) {
        JsonObject user = r.needUser();
        String act = r.str("act_id");
        JsonObject sg = null;
        for (JsonElement e : r.store.seed("seckill").getAsJsonObject().getAsJsonArray("goods"))
            if (e.getAsJsonObject().get("act_id").getAsString().equals(act))
                sg = e.getAsJsonObject();
        if (sg == null)
            throw new StubServer.Fail(1, "秒杀活动不存在");
        JsonArray mine = list(user, "bespeak");
        if (r.num("act", 0) == 1) {
            int stat = HomeApi.slotInfo(r.store, HomeApi.slot(r.store, sg.get("seckill_id").getAsInt())).get("stat").getAsInt();
            if (stat < 2)
                throw new StubServer.Fail(1, stat == 1 ? "活动已开始，快去抢购吧" : "活动已结束");
            if (!has(mine, act))
                mine.add(act);
        } else {
            remove(mine, act);
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_bespeak", has(mine, act) ? 1 : 0);
        return o;
    }

    // ---- goods detail

    static JsonObject goods(Store s, String id) {
        JsonObject g = s.goods.get(id);
        if (g == null)
            throw new StubServer.Fail(1, "商品不存在或已下架");
        return g;
    }

    /** A goods as SimpleGoodsBeanResp / GoodsBeanResp (list cells). */
    static JsonObject simpleGoods(JsonObject g) {
        JsonObject c = new JsonObject();
        c.add("goods_id", g.get("id"));
        c.add("name", g.get("goods_name"));
        c.add("goods_name1", g.get("goods_name1"));
        c.add("market_price", g.get("market_price"));
        c.addProperty("shop_price", HomeApi.price(g));
        c.addProperty("promote_price", HomeApi.price(g));
        c.addProperty("discount", HomeApi.discount(g));
        c.add("img", g.getAsJsonArray("img").get(0));
        c.add("goods_number", g.get("goods_number"));
        c.add("brief", g.get("goods_name1"));
        c.addProperty("commision", 0);
        c.addProperty("is_exclusive", 0);
        c.addProperty("event_type", HomeApi.seckillOn(g) ? 1 : 0);
        return c;
    }

    static JsonObject detail(Req r) {
        JsonObject g = goods(r.store, r.str("goods_id")), user = r.user();
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "cat_id", "goods_sn", "goods_name", "market_price", "brand_id", "goods_number",
                "sales_volume", "is_shipping", "shipping_info", "goods_desc", "img", "pictures", "properties", "specification", "click_count", "integral"})
            d.add(k, g.get(k));
        d.addProperty("shop_price", HomeApi.price(g));
        d.addProperty("promote_price", HomeApi.price(g));
        d.addProperty("discount", HomeApi.discount(g));
        d.addProperty("collected", user != null && has(list(user, "collect_goods"), g.get("id").getAsString()) ? 1 : 0);
        d.add("seller", seller(r.store, g.getAsJsonObject("seller").get("seller_id").getAsString(), user));
        d.add("stock_map", stockMap(g));
        // seckill: a running slot shows its countdown
        if (HomeApi.seckillOn(g)) {
            JsonObject sk = g.getAsJsonObject("seckill");
            JsonObject info = HomeApi.slotInfo(r.store, HomeApi.slot(r.store, sk.get("seckill_id").getAsInt()));
            d.addProperty("event_type", 1);
            d.addProperty("end_rest", info.get("end_time").getAsLong() - HomeApi.now());
            d.addProperty("start2end", info.get("end_time").getAsLong() - info.get("start_time").getAsLong());
        }
        // group buy
        JsonObject gb = groupGoods(r.store, g.get("id").getAsString());
        if (gb != null) {
            JsonObject b = gb.deepCopy();
            b.addProperty("goods_id", g.get("id").getAsInt());
            b.addProperty("rule_url", "{base}wap/groupBuy.php");
            JsonArray open = new JsonArray();
            for (JsonElement e : groups(r.store)) {
                JsonObject grp = e.getAsJsonObject();
                int left = gb.get("group_size").getAsInt() - grp.getAsJsonArray("members").size();
                if (grp.get("discount_id").getAsInt() == gb.get("discount_id").getAsInt() && left > 0) {
                    JsonObject m = new JsonObject();
                    for (String k : new String[]{"group_id", "creator", "nickname", "portrait_parent_thumb"})
                        m.add(k, grp.get(k));
                    m.addProperty("new_member_num", left);
                    m.add("share", r.store.seed("groupbuy").getAsJsonObject().get("share"));
                    open.add(m);
                }
            }
            b.add("list", open);
            d.add("groupbuy", b);
            d.addProperty("activity_type", 9);
        }
        // the topic the goods is in gives its full-cut offer
        for (JsonElement e : r.store.seed("topics").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("discount").getAsString().isEmpty() && has(t.getAsJsonArray("goods_ids"), g.get("id").getAsString())) {
                JsonObject di = new JsonObject(), api = new JsonObject(), jump = new JsonObject(), p = new JsonObject();
                p.add("topic_id", t.get("topic_id"));
                jump.addProperty("interface_name", "topic");
                jump.add("parameter", p);
                api.add("jump_api", jump);
                api.add("share", t.get("share"));
                di.addProperty("message", t.get("title").getAsString() + "：" + t.get("discount").getAsString());
                di.add("jump_api", api);
                d.add("discount_info", di);
                break;
            }
        }
        List<JsonObject> all = reviews(r.store, g.get("id").getAsString(), "0");
        JsonObject nums = new JsonObject();
        nums.addProperty("all_num", all.size());
        d.add("comment_nums", nums);
        JsonArray classes = new JsonArray();
        String[][] names = {{"0", "全部"}, {"4", "晒图"}, {"1", "好评"}, {"2", "中评"}, {"3", "差评"}};
        for (String[] c : names) {
            JsonObject o = new JsonObject();
            o.addProperty("comment_class", c[0]);
            o.addProperty("name", c[1]);
            o.addProperty("num", String.valueOf(reviews(r.store, g.get("id").getAsString(), c[0]).size()));
            classes.add(o);
        }
        d.add("comment_classes", classes);
        JsonArray first = new JsonArray();
        all.stream().limit(2).forEach(first::add);
        d.add("comment_list", first);
        d.add("bonus_list", d.getAsJsonObject("seller").get("bonus_list"));
        JsonArray similar = new JsonArray();
        for (JsonObject o : r.store.goods.values())
            if (o != g && o.get("cat_id").equals(g.get("cat_id"))) {
                JsonObject sg = new JsonObject();
                sg.addProperty("goods_id", o.get("id").getAsInt());
                sg.add("goods_name", o.get("goods_name"));
                sg.addProperty("goods_thumb", HomeApi.thumb(o));
                sg.add("market_price", o.get("market_price"));
                sg.addProperty("shop_price", HomeApi.price(o));
                similar.add(sg);
            }
        d.add("similar_goods", similar);
        JsonObject share = new JsonObject();
        share.add("title", g.get("goods_name"));
        share.addProperty("content", "只要￥" + HomeApi.price(g) + "，" + g.get("goods_desc").getAsString());
        share.addProperty("img", HomeApi.thumb(g));
        share.addProperty("url", "{base}wap/goods.html?goods_id=" + g.get("id").getAsString());
        d.add("share", share);
        d.addProperty("client_service_url", "{base}wap/chat.html");
        g.addProperty("click_count", num(g, "click_count") + 1);
        if (user != null)
            UserApi.browse(r.store, user.get("id").getAsString(), g.get("id").getAsString());
        return d;
    }

    /** "id|id" of each spec value combination -> {product_sn, stock, shop_price, commision, market_price}; stock is shared out evenly. */
    static JsonObject stockMap(JsonObject g) {
        List<List<JsonObject>> combos = new ArrayList<>();
        combos.add(new ArrayList<>());
        for (JsonElement spec : g.getAsJsonArray("specification")) {
            List<List<JsonObject>> next = new ArrayList<>();
            for (List<JsonObject> c : combos)
                for (JsonElement v : spec.getAsJsonObject().getAsJsonArray("value")) {
                    List<JsonObject> n = new ArrayList<>(c);
                    n.add(v.getAsJsonObject());
                    next.add(n);
                }
            combos = next;
        }
        JsonObject map = new JsonObject();
        if (g.getAsJsonArray("specification").size() == 0)
            return map;
        for (List<JsonObject> c : combos) {
            StringBuilder key = new StringBuilder();
            long cents = OrderApi.cents(HomeApi.price(g)), market = OrderApi.cents(g.get("market_price").getAsString());
            for (JsonObject v : c) {
                key.append(key.length() > 0 ? "|" : "").append(v.get("id").getAsString());
                cents += OrderApi.cents(v.get("price").getAsString());
                market += OrderApi.cents(v.get("price").getAsString());
            }
            JsonObject o = new JsonObject();
            o.addProperty("product_sn", g.get("goods_sn").getAsString() + "-" + key.toString().replace('|', '-'));
            o.addProperty("stock", g.get("goods_number").getAsInt() / combos.size());
            o.addProperty("shop_price", OrderApi.money(cents));
            o.addProperty("commision", "0.00");
            o.addProperty("market_price", OrderApi.money(market));
            map.add(key.toString(), o);
        }
        return map;
    }

    /** The spec values named by spec_value_id (-1 or "" = not chosen); each must be the goods' own, one per spec. */
    static List<JsonObject> chosen(JsonObject g, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> specs = new HashSet<>();
        for (JsonElement e : ids) {
            String id = e.getAsString().trim();
            if (id.isEmpty() || id.equals("-1"))
                continue;
            JsonObject hit = null;
            for (JsonElement spec : g.getAsJsonArray("specification"))
                for (JsonElement v : spec.getAsJsonObject().getAsJsonArray("value"))
                    if (v.getAsJsonObject().get("id").getAsString().equals(id) && specs.add(spec.getAsJsonObject().get("name").getAsString()))
                        hit = v.getAsJsonObject();
            if (hit == null)
                throw new StubServer.Fail(1, "请选择正确的商品规格");
            out.add(hit);
        }
        return out;
    }

    /** Stock of the chosen combination (all specs chosen), else of the goods. */
    static int stock(JsonObject g, List<JsonObject> chosen) {
        int specs = g.getAsJsonArray("specification").size();
        if (specs == 0 || chosen.size() < specs)
            return g.get("goods_number").getAsInt();
        int combos = 1;
        for (JsonElement spec : g.getAsJsonArray("specification"))
            combos *= spec.getAsJsonObject().getAsJsonArray("value").size();
        return g.get("goods_number").getAsInt() / combos;
    }

    /** Why n of the goods can't be bought (stat 1 message), or null. */
    static String refusal(JsonObject g, List<JsonObject> chosen, int n) {
        int stock = stock(g, chosen);
        return stock <= 0 ? "商品已售罄" : n < 1 ? "请选择购买数量" : n > stock ? "库存不足，最多可购买" + stock + "件" : null;
    }

    static String attrIds(List<JsonObject> chosen) {
        StringBuilder b = new StringBuilder();
        for (JsonObject v : chosen)
            b.append(b.length() > 0 ? "," : "").append(v.get("id").getAsString());
        return b.toString();
    }

    static JsonObject stat(int stat, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("stat", stat);
        o.addProperty("msg", msg);
        return o;
    }

    /** Adds to the user's cart (the same goods and specs add up); stat 1 with the reason when stock is short. */
    static JsonObject addCart(Req r) {
        r.needUser();
        JsonObject g = goods(r.store, r.str("goods_id"));
        List<JsonObject> chosen = chosen(g, OrderApi.ids(r, "spec_value_id"));
        String attr = attrIds(chosen);
        JsonArray cart = CartApi.cartOf(r);
        JsonObject line = null;
        for (JsonElement e : cart) {
            JsonObject l = e.getAsJsonObject();
            if (!l.has("buy_now") && l.get("goods_id").getAsString().equals(g.get("id").getAsString()) && l.get("goods_attr_id").getAsString().equals(attr))
                line = l;
        }
        int n = r.num("number", 1), had = line == null ? 0 : line.get("goods_number").getAsInt();
        String why = refusal(g, chosen, n < 1 ? n : n + had);
        if (why != null)
            return stat(1, why);
        if (line == null) {
            line = new JsonObject();
            line.addProperty("rec_id", CartApi.nextRecId(r.store));
            line.add("goods_id", g.get("id"));
            line.addProperty("goods_number", 0);
            line.addProperty("goods_attr_id", attr);
            cart.add(line);
        }
        line.addProperty("goods_number", had + n);
        line.addProperty("selected", 1);
        return stat(0, "已加入购物车");
    }

    // ---- group buys: open a group or join one, then check out the goods at the group price

    static JsonObject groupGoods(Store s, String goodsId) {
        for (JsonElement e : s.seed("groupbuy").getAsJsonObject().getAsJsonArray("goods"))
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId))
                return e.getAsJsonObject();
        return null;
    }

    static JsonArray groups(Store s) {
        return s.seed("groupbuy").getAsJsonObject().getAsJsonArray("groups");
    }

    /** groupId null: opens a new group with the user as its first member; else joins that group. */
    static JsonObject group(Req r, String groupId) {
        JsonObject user = r.needUser();
        String uid = user.get("id").getAsString();
        JsonObject g = goods(r.store, r.str("goods_id")), gb = groupGoods(r.store, r.str("goods_id"));
        if (gb == null)
            throw new StubServer.Fail(1, "该商品没有拼团活动");
        List<JsonObject> chosen = chosen(g, OrderApi.ids(r, "spec_value_id"));
        int n = r.num("number", 1);
        String why = refusal(g, chosen, n);
        if (why != null)
            return stat(1, why);
        JsonObject grp = null;
        int max = 0;
        for (JsonElement e : groups(r.store)) {
            max = Math.max(max, e.getAsJsonObject().get("group_id").getAsInt());
            if (e.getAsJsonObject().get("group_id").getAsString().equals(groupId))
                grp = e.getAsJsonObject();
        }
        if (groupId == null) {
            grp = new JsonObject();
            grp.addProperty("group_id", max + 1);
            grp.add("discount_id", gb.get("discount_id"));
            grp.add("goods_id", g.get("id"));
            grp.addProperty("creator", Integer.parseInt(uid));
            grp.add("nickname", user.get("nickname"));
            grp.add("portrait_parent_thumb", user.get("portrait_parent"));
            grp.add("members", new JsonArray());
            groups(r.store).add(grp);
        } else if (grp == null || grp.get("discount_id").getAsInt() != gb.get("discount_id").getAsInt()) {
            throw new StubServer.Fail(1, "该团不存在");
        } else if (has(grp.getAsJsonArray("members"), uid)) {
            throw new StubServer.Fail(1, "您已经在这个团里了");
        } else if (grp.getAsJsonArray("members").size() >= gb.get("group_size").getAsInt()) {
            throw new StubServer.Fail(1, "该团已满员，去开个新团吧");
        }
        grp.getAsJsonArray("members").add(uid);
        JsonArray cart = CartApi.cartOf(r);
        for (int i = cart.size() - 1; i >= 0; i--)
            if (cart.get(i).getAsJsonObject().has("buy_now"))
                cart.remove(i);
        JsonObject line = new JsonObject();
        line.addProperty("rec_id", CartApi.nextRecId(r.store));
        line.add("goods_id", g.get("id"));
        line.addProperty("goods_number", n);
        line.addProperty("goods_attr_id", attrIds(chosen));
        line.addProperty("selected", 1);
        line.addProperty("buy_now", true);
        line.addProperty("act_type", 9);
        line.add("group_id", grp.get("group_id"));
        line.add("goods_price", gb.get("group_price"));
        cart.add(line);
        JsonObject res = OrderApi.checkout(r, user, Collections.singletonList(line));
        res.addProperty("stat", 0);
        res.addProperty("msg", "");
        res.addProperty("rec_id", line.get("rec_id").getAsString());
        return res;
    }

    // ---- collection, reviews, coupons

    static JsonObject collect(Req r, boolean add) {
        JsonObject user = r.needUser();
        JsonArray mine = list(user, "collect_goods");
        if (add) {
            String id = goods(r.store, r.str("goods_id")).get("id").getAsString();
            if (!has(mine, id))
                mine.add(id);
        } else {
            for (JsonElement e : OrderApi.ids(r, "goods_id"))
                remove(mine, e.getAsString());
        }
        user.addProperty("collection_num", mine.size());
        return new JsonObject();
    }

    static JsonObject collectShop(Req r, boolean add) {
        JsonArray mine = list(r.needUser(), "collect_shops");
        if (add) {
            if (shop(r.store, r.str("seller_id")) == null)
                throw new StubServer.Fail(1, "店铺不存在");
            if (!has(mine, r.str("seller_id")))
                mine.add(r.str("seller_id"));
        } else {
            for (JsonElement e : OrderApi.ids(r, "seller_id"))
                remove(mine, e.getAsString());
        }
        return new JsonObject();
    }

    /** Reviews of a goods, newest first; class 0 all, 1 good (4-5), 2 middling (3), 3 bad (1-2), 4 with pictures. */
    static List<JsonObject> reviews(Store s, String goodsId, String cls) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.seed("comments").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("goods_id").getAsString().equals(goodsId))
                continue;
            int rank = c.get("good_rank").getAsInt();
            boolean pics = c.has("img_arr") && c.getAsJsonArray("img_arr").size() > 0;
            if ("1".equals(cls) && rank < 4 || "2".equals(cls) && rank != 3 || "3".equals(cls) && rank > 2 || "4".equals(cls) && !pics)
                continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"author", "goods_attr", "created", "content", "good_rank", "img_arr"})
                o.add(k, c.get(k));
            o.add("img", c.get("img_arr"));
            out.add(o);
        }
        out.sort((a, b) -> b.get("created").getAsString().compareTo(a.get("created").getAsString()));
        return out;
    }

    /** The shop's coupons as BounsListBeanResp; can_receive 0 once the user has one. */
    static JsonArray shopBonuses(Store s, String sellerId, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed("bonus_types").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("seller_id").getAsString().equals(sellerId))
                continue;
            boolean got = user != null && hasBonus(s, user, t);
            JsonObject o = new JsonObject();
            o.add("type_id", t.get("type_id"));
            o.add("name", t.get("name"));
            o.add("content", t.get("content"));
            o.addProperty("can_receive", got ? 0 : 1);
            out.add(o);
        }
        return out;
    }

    /** The user's red packets in user_bonuses.json (created on first use). */
    static JsonArray bonuses(Store s, String uid) {
        JsonObject all = s.seed("user_bonuses").getAsJsonObject();
        if (!all.has(uid))
            all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    /** Gives the user one red packet of type_id, valid for the type's days; each kind once. */
    static JsonObject giveBonus(Store s, JsonObject user, JsonObject type) {
        if (hasBonus(s, user, type))
            throw new StubServer.Fail(1, "您已经领取过该优惠券了");
        int max = 0;
        for (java.util.Map.Entry<String, JsonElement> en : s.seed("user_bonuses").getAsJsonObject().entrySet())
            for (JsonElement b : en.getValue().getAsJsonArray())
                max = Math.max(max, b.getAsJsonObject().get("bonus_id").getAsInt());
        JsonObject b = new JsonObject();
        b.addProperty("bonus_id", String.valueOf(max + 1));
        b.add("type_id", type.get("type_id"));
        b.addProperty("use_end_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date((HomeApi.now() + type.get("days").getAsLong() * 86400) * 1000)));
        b.addProperty("is_used", 0);
        bonuses(s, user.get("id").getAsString()).add(b);
        return b;
    }

    static boolean hasBonus(Store s, JsonObject user, JsonObject type) {
        for (JsonElement b : bonuses(s, user.get("id").getAsString()))
            if (b.getAsJsonObject().get("type_id").getAsString().equals(type.get("type_id").getAsString()))
                return true;
        return false;
    }

    static JsonObject receiveBonus(Req r) {
        JsonObject user = r.needUser(), type = null;
        for (JsonElement e : r.store.seed("bonus_types").getAsJsonArray())
            if (e.getAsJsonObject().get("type_id").getAsString().equals(r.str("type_id")))
                type = e.getAsJsonObject();
        if (type == null || type.has("newcomer"))
            throw new StubServer.Fail(1, "优惠券不存在或已领完");
        giveBonus(r.store, user, type);
        JsonObject o = new JsonObject();
        o.addProperty("stat", "0");
        o.addProperty("msg", "领取成功");
        return o;
    }

    // ---- shops

    static JsonObject shop(Store s, String id) {
        for (JsonElement e : s.seed("shops").getAsJsonArray())
            if (e.getAsJsonObject().get("seller_id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /** bean.Seller with its notice, goods counts, a few goods pictures, coupons and the user's collect state. */
    static JsonObject seller(Store s, String id, JsonObject user) {
        JsonObject shop = shop(s, id);
        if (shop == null)
            throw new StubServer.Fail(1, "店铺不存在");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"seller_id", "shop_name", "shop_desc", "notice", "shop_logo", "shop_img", "rank"})
            o.add(k, shop.get(k));
        int all = 0, fresh = 0, cut = 0;
        JsonArray pics = new JsonArray();
        for (JsonObject g : s.goods.values())
            if (g.getAsJsonObject("seller").get("seller_id").getAsString().equals(id)) {
                all++;
                fresh += num(g, "is_new");
                cut += OrderApi.cents(HomeApi.price(g)) < OrderApi.cents(g.get("shop_price").getAsString()) ? 1 : 0;
                if (pics.size() < 3) {
                    JsonObject p = new JsonObject();
                    p.add("goods_id", g.get("id"));
                    p.add("img", g.getAsJsonArray("img").get(0));
                    pics.add(p);
                }
            }
        o.addProperty("all_goods_cnt", all);
        o.addProperty("new_goods_cnt", fresh);
        o.addProperty("discount_goods_cnt", cut);
        o.add("goods_list", pics);
        o.add("bonus_list", shopBonuses(s, id, user));
        o.addProperty("collected", user != null && has(list(user, "collect_shops"), id) ? 1 : 0);
        return o;
    }

    static JsonObject shopDetail(Req r) {
        return seller(r.store, r.str("seller_id"), r.user());
    }

    /** act 1 recommended shops, act 2 shops of cate_id, act 3 shops matching keywords, else all; one page. */
    static List<JsonObject> shopList(Req r) {
        int act = r.num("act", 0);
        List<JsonObject> hit = new ArrayList<>();
        for (JsonElement e : r.store.seed("shops").getAsJsonArray()) {
            JsonObject shop = e.getAsJsonObject();
            if (act == 1 && shop.get("recommend").getAsInt() != 1 || act == 2 && !shop.get("cate_id").getAsString().equals(r.str("cate_id"))
                    || act == 3 && !SearchApi.matches(shop.get("shop_name").getAsString() + " " + shop.get("keywords").getAsString(), r.str("keywords")))
                continue;
            hit.add(seller(r.store, shop.get("seller_id").getAsString(), r.user()));
        }
        return r.page(hit);
    }

    // ---- small helpers

    /** The user's list field (ids as strings), created on first use. */
    static JsonArray list(JsonObject user, String key) {
        if (!user.has(key) || !user.get(key).isJsonArray())
            user.add(key, new JsonArray());
        return user.getAsJsonArray(key);
    }

    static boolean has(JsonArray a, String id) {
        for (JsonElement e : a)
            if (!e.isJsonNull() && e.getAsString().equals(id))
                return true;
        return false;
    }

    static void remove(JsonArray a, String id) {
        for (int i = a.size() - 1; i >= 0; i--)
            if (a.get(i).getAsString().equals(id))
                a.remove(i);
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }
}
