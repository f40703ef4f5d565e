// Stand-in backend for the app's server: checkout (check order, buy now, create orders with points
// and red packet deductions), payment (Alipay / WeChat prepay data and the pay notification that
// marks orders paid), the user's orders and their states, logistics, reviews, refunds and uploads.
// Orders live in Store.orders (seeded from orders.json); rules (pay methods, goods that need an ID
// card, minutes to pay) come from order_rules.json.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Orders move from unpaid (created by done) to paid (through pay), shipped (through ship), done
 * (through affirmReceived) and reviewed, or to closed through cancel or expire, which mine and
 * unpaid run before reading so that overdue unpaid orders release their points, red packet and
 * stock first. Counters, merged payments, refunds and uploads live in weak maps keyed by the
 * Store, so each stub server instance has its own copy.
 */
public class OrderApi {
    /** Order states as the app reads order_status. */
    static final int UNPAID = 0, PAID = 1, SHIPPED = 2, DONE = 3, CLOSED = 5;
    static final String[] STATUS_CN = {"待付款", "待发货", "待收货", "已完成", "退款中", "已关闭"};

    /** Per-server state that has no seed file: counters, merged payments, refunds, uploads, codes... */
    private static final Map<Store, JsonObject> STATE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Store, Map<String, byte[]>> UPLOADS = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(StubServer s) {
        for (JsonElement e : s.store.seed("orders").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            // an unpaid seed order is placed minutes_ago before the start
            if (o.has("minutes_ago"))
                o.addProperty("order_time", fmt(now() - o.remove("minutes_ago").getAsLong() * 60));
            o.addProperty("add_time", parse(o.get("order_time").getAsString()));
            s.store.orders.add(o);
        }
        s.on("ECMobile/?url=/flow/checkOrder", OrderApi::checkOrder);
        s.on("ECMobile/?url=/buyNow", OrderApi::buyNow);
        s.on("ECMobile/?url=/flow/done", OrderApi::done);
        s.on("ECMobile/?url=/order/infoChange", OrderApi::infoChange);
        s.on("ECMobile/?url=/order/multiplePayCheck", OrderApi::multiplePayCheck);
        s.on("ECMobile/?url=/order/multipleCreate", OrderApi::multipleCreate);
        s.on("ECMobile/?url=/aliPrepay", OrderApi::aliPrepay);
        s.on("ECMobile/payment/wechatpay/prepay.php", OrderApi::wxPrepay);
        s.on("ECMobile/?url=/pay/notify", OrderApi::payNotify);
        s.on("ECMobile/?url=/activity/type", OrderApi::activityType);
        s.on("ECMobile/?url=/order/list", OrderApi::list);
        s.on("ECMobile/?url=/order/info", OrderApi::info);
        s.on("ECMobile/?url=/order/cancel", OrderApi::cancel);
        s.on("ECMobile/?url=/order/delete", OrderApi::delete);
        s.on("ECMobile/?url=/order/affirmReceived", OrderApi::affirmReceived);
        s.on("ECMobile/?url=/order/express", OrderApi::express);
        s.on("ECMobile/?url=/comments/add", OrderApi::comment);
        s.on("ECMobile/?url=/order/refund", OrderApi::applyRefund);
        s.on("ECMobile/?url=/refund/list", OrderApi::refundList);
        s.on("ECMobile/?url=/refund/progress", OrderApi::refundProgress);
        s.on("ECMobile/?url=/refund/info", OrderApi::refundInfo);
        s.on("ECMobile/?url=/refund/change", OrderApi::refundChange);
        s.on("ECMobile/?url=/refund/cancel", OrderApi::refundCancel);
        s.on("ECMobile/?url=/fileUpload", OrderApi::upload);
        s.on("ECMobile/?url=/user/bonusAvailableList", OrderApi::bonusAvailable);
    }

    // ---------------------------------------------------------------- small helpers

    static JsonObject state(Store s) {
        return STATE.computeIfAbsent(s, k -> new JsonObject());
    }

    /** state[key][uid], an array created on first use. */
    static JsonArray userList(Store s, String key, String uid) {
        JsonObject st = state(s);
        if (!st.has(key))
            st.add(key, new JsonObject());
        JsonObject m = st.getAsJsonObject(key);
        if (!m.has(uid))
            m.add(uid, new JsonArray());
        return m.getAsJsonArray(uid);
    }

    /** A per-server counter starting after from. */
    static long next(Store s, String name, long from) {
        JsonObject st = state(s);
        long n = Math.max(st.has(name) ? st.get(name).getAsLong() : 0, from) + 1;
        st.addProperty(name, n);
        return n;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String fmt(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    static long cents(String yuan) {
        return Math.round(Double.parseDouble(yuan.isEmpty() ? "0" : yuan) * 100);
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    static double yuan(long cents) {
        return cents / 100.0;
    }

    static JsonObject rules(Store s) {
        return s.seed("order_rules").getAsJsonObject();
    }

    static int points(JsonObject user) {
        return user.has("pay_points") ? (int) Double.parseDouble(user.get("pay_points").getAsString()) : 0;
    }

    static void addPoints(JsonObject user, int n) {
        user.addProperty("pay_points", String.valueOf(points(user) + n));
    }

    static String uid(Req r) {
        return r.needUser().get("id").getAsString();
    }

    static JsonArray ids(Req r, String key) {
        JsonElement e = r.json.get(key);
        if (e == null || e.isJsonNull())
            return new JsonArray();
        if (e.isJsonArray())
            return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    // ---------------------------------------------------------------- checkout

    /** The cart lines (including a buy-now line) named by rec_ids; each must still be valid. */
    static List<JsonObject> lines(Req r, JsonArray recIds) {
        JsonArray cart = CartApi.cartOf(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : recIds) {
            JsonObject l = CartApi.find(cart, (int) Double.parseDouble(id.getAsString()));
            if (l == null)
                throw new StubServer.Fail(1, "商品已不在购物车中，请重新选择");
            JsonObject g = r.store.goods.get(l.get("goods_id").getAsString());
            if (CartApi.status(r.store, l) != 0)
                throw new StubServer.Fail(1, (g == null ? "商品" : g.get("goods_name").getAsString()) + " 已失效");
            if (l.get("goods_number").getAsInt() > g.get("goods_number").getAsInt())
                throw new StubServer.Fail(1, g.get("goods_name").getAsString() + " 库存不足");
            out.add(l);
        }
        if (out.isEmpty())
            throw new StubServer.Fail(1, "请选择要结算的商品");
        return out;
    }

    static boolean needIdCard(Store s, List<JsonObject> lines) {
        for (JsonObject l : lines)
            for (JsonElement id : rules(s).getAsJsonArray("id_card_goods"))
                if (id.getAsString().equals(l.get("goods_id").getAsString()))
                    return true;
        return false;
    }

    /** What the pay screen reads: groups, address, pay methods, points/red packet, total, ID card. */
    static JsonObject checkout(Req r, JsonObject user, List<JsonObject> lines) {
        String uid = user.get("id").getAsString();
        List<JsonObject> groups = CartApi.groups(r.store, lines, true);
        long amount = 0;
        for (JsonObject g : groups)
            amount += cents(g.get("goods_total").getAsString());
        JsonObject out = new JsonObject();
        out.add("seller", StubServer.GSON.toJsonTree(groups));
        out.add("topic", new JsonArray());
        JsonObject addr = AddressApi.defaultOf(r.store, uid);
        out.add("consignee", addr == null ? JsonNull.INSTANCE : addr);
        out.add("payment_list", rules(r.store).get("payment_list"));
        out.add("discount", discount(Math.min(points(user), amount), false, null));
        out.addProperty("total_amount", money(amount));
        out.addProperty("ID_card_display", needIdCard(r.store, lines) ? 1 : 0);
        JsonObject card = addr == null ? null : UserApi.cardFor(r.store, uid, addr.get("name").getAsString());
        out.add("ID_card", card == null ? JsonNull.INSTANCE : card);
        return out;
    }

    /** bean.DiscountBeanResp; asPoints: integral_money repeats the points (the unpaid order screen restores it). */
    static JsonObject discount(long usablePoints, boolean asPoints, JsonObject order) {
        JsonObject d = new JsonObject();
        d.addProperty("integral_useable", String.valueOf(usablePoints));
        d.addProperty("integral_money", asPoints ? String.valueOf(usablePoints) : money(usablePoints));
        d.addProperty("bonus_id", order == null ? "0" : order.get("bonus_id").getAsString());
        d.addProperty("bonus_money", order == null ? 0 : order.get("bonus_money").getAsInt());
        d.addProperty("bonus_type_id", order == null ? 0 : order.get("bonus_type_id").getAsInt());
        d.addProperty("topic_discount", "0.00");
        return d;
    }

    static JsonObject checkOrder(Req r) {
        return checkout(r, r.needUser(), lines(r, ids(r, "rec_ids")));
    }

    /** Buy now: a hidden cart line (replacing an earlier one) and the checkout for it, with stat 0 and its rec_id. */
    static JsonObject buyNow(Req r) {
        JsonObject user = r.needUser();
        JsonObject g = r.store.goods.get(r.str("goods_id"));
        int n = r.num("number", 1);
        JsonObject res = new JsonObject();
        String msg = g == null || g.get("goods_number").getAsInt() <= 0 ? "商品已售罄" : n < 1 ? "请选择购买数量"
                : n > g.get("goods_number").getAsInt() ? "库存不足，最多可购买" + g.get("goods_number").getAsInt() + "件" : null;
        if (msg != null) {
            res.addProperty("stat", 1);
            res.addProperty("msg", msg);
            return res;
        }
        JsonArray cart = CartApi.cartOf(r);
        for (int i = cart.size() - 1; i >= 0; i--)
            if (cart.get(i).getAsJsonObject().has("buy_now"))
                cart.remove(i);
        JsonObject line = new JsonObject();
        line.addProperty("rec_id", CartApi.nextRecId(r.store));
        line.addProperty("goods_id", r.str("goods_id"));
        line.addProperty("goods_number", n);
        StringBuilder spec = new StringBuilder();
        for (JsonElement e : ids(r, "spec_value_id"))
            spec.append(spec.length() > 0 ? "," : "").append(e.getAsString());
        line.addProperty("goods_attr_id", spec.toString());
        line.addProperty("selected", 1);
        line.addProperty("buy_now", true);
        cart.add(line);
        res = checkout(r, user, Collections.singletonList(line));
        res.addProperty("stat", 0);
        res.addProperty("msg", "");
        res.addProperty("rec_id", line.get("rec_id").getAsString());
        return res;
    }

    /** Creates one order per shop from the chosen lines, takes points and the red packet off, empties those lines. */
    static JsonObject done(Req r) {
        JsonObject user = r.needUser();
        String uid = user.get("id").getAsString();
        JsonObject addr = AddressApi.find(r.store, uid, r.str("address_id"));
        if (addr == null)
            throw new StubServer.Fail(1, "请选择收货地址");
        JsonObject pay = payMethod(r.store, r.str("pay_id"));
        List<JsonObject> lines = lines(r, ids(r, "rec_ids"));
        JsonObject card = null;
        if (needIdCard(r.store, lines)) {
            card = UserApi.card(r.store, uid, r.str("ID_card_id"));
            if (card == null)
                throw new StubServer.Fail(1, "订单含跨境商品，请填写收货人的身份证信息");
        }
        Map<String, String> remarks = new HashMap<>();
        for (JsonElement e : ids(r, "user_remarks"))
            if (e.isJsonObject())
                remarks.put(e.getAsJsonObject().get("key").getAsString(), e.getAsJsonObject().get("val").getAsString());
        JsonArray sns = new JsonArray(), acts = new JsonArray();
        List<JsonObject> created = new ArrayList<>();
        long t = now();
        for (JsonObject group : CartApi.groups(r.store, lines, true)) {
            JsonObject o = new JsonObject();
            long id = next(r.store, "order_id", maxOrderId(r.store));
            o.addProperty("id", String.valueOf(id));
            o.addProperty("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t * 1000)) + String.format("%04d", id % 10000));
            o.addProperty("user_id", uid);
            o.addProperty("order_status", UNPAID);
            o.addProperty("comment_status", 0);
            o.addProperty("order_type", 0);
            o.addProperty("is_topic_order", 0);
            setConsignee(o, addr);
            o.add("shop_name", group.get("shop_name"));
            o.add("seller_id", group.get("seller_id"));
            o.addProperty("add_time", t);
            o.addProperty("order_time", fmt(t));
            o.addProperty("pay_time", "");
            o.addProperty("shipping_time", "");
            o.addProperty("receipt_time", "");
            o.addProperty("user_remark", remarks.getOrDefault("s" + group.get("seller_id").getAsString(), ""));
            o.addProperty("seller_discount", "");
            o.add("pay_id", pay.get("pay_id"));
            o.add("total_fee", new com.google.gson.JsonPrimitive(Double.parseDouble(group.get("goods_total").getAsString())));
            o.addProperty("money_paid", 0.0);
            o.addProperty("ID_card_id", card == null ? "" : card.get("id").getAsString());
            JsonArray goods = new JsonArray();
            for (JsonElement e : group.getAsJsonArray("good_list")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject og = new JsonObject();
                og.addProperty("rec_id", String.valueOf(next(r.store, "og_id", 1000)));
                og.add("goods_id", c.get("goods_id"));
                og.add("name", c.get("goods_name"));
                og.add("goods_attr", c.get("attr_description"));
                og.add("goods_number", c.get("goods_number"));
                og.addProperty("goods_price", Double.parseDouble(c.get("goods_price").getAsString()));
                og.addProperty("subtotal", Double.parseDouble(c.get("subtotal").getAsString()));
                JsonObject img = new JsonObject();
                img.add("thumb", c.getAsJsonObject("img").get("thumb"));
                og.add("img", img);
                og.addProperty("refund_status", 0);
                og.addProperty("ref_id", "");
                og.addProperty("exchange_integral", "0");
                goods.add(og);
            }
            o.add("goods_list", goods);
            for (JsonObject l : lines)
                if (l.has("act_type") && sellerOf(r.store, l).equals(group.get("seller_id").getAsString())) {
                    o.add("act_type", l.get("act_type"));
                    o.add("group_id", l.get("group_id"));
                }
            o.addProperty("integral", "0");
            o.addProperty("points_used", 0);
            o.addProperty("bonus_id", "0");
            o.addProperty("bonus_money", 0);
            o.addProperty("bonus_type_id", 0);
            o.addProperty("deleted", false);
            o.add("express", new JsonArray());
            created.add(o);
            sns.add(o.get("order_sn"));
            acts.add(o.has("act_type") ? o.get("act_type").getAsInt() : 0);
        }
        applyDeductions(r.store, user, created, r.num("integral", 0), r.str("bonus_id"));
        JsonArray cart = CartApi.cartOf(r);
        for (JsonObject l : lines) {
            JsonObject g = r.store.goods.get(l.get("goods_id").getAsString());
            g.addProperty("goods_number", g.get("goods_number").getAsInt() - l.get("goods_number").getAsInt());
            cart.remove(l);
        }
        for (JsonObject o : created) {
            r.store.orders.add(o);
            if (net(o) == 0)
                pay(r.store, o);
        }
        JsonObject out = new JsonObject();
        out.add("order_sn", sns);
        out.add("act_type", acts);
        return out;
    }

    static String sellerOf(Store s, JsonObject line) {
        JsonObject g = s.goods.get(line.get("goods_id").getAsString());
        return g == null ? "0" : g.getAsJsonObject("seller").get("seller_id").getAsString();
    }

    static long maxOrderId(Store s) {
        long max = 1000;
        for (JsonObject o : s.orders)
            if (o.has("id") && o.get("id").getAsString().matches("\\d+"))
                max = Math.max(max, o.get("id").getAsLong());
        return max;
    }

    static void setConsignee(JsonObject o, JsonObject addr) {
        o.add("address_id", addr.get("id"));
        o.add("consignee_name", addr.get("name"));
        o.add("consignee_mobile", addr.get("mobile"));
        o.addProperty("consignee_address", AddressApi.full(addr));
    }

    static JsonObject payMethod(Store s, String payId) {
        for (JsonElement e : rules(s).getAsJsonArray("payment_list"))
            if (e.getAsJsonObject().get("pay_id").getAsString().equals(payId))
                return e.getAsJsonObject();
        throw new StubServer.Fail(1, "请选择支付方式");
    }

    static long gross(JsonObject o) {
        return Math.round(o.get("total_fee").getAsDouble() * 100);
    }

    /** Money still to pay in cents: goods total less points (1 point = 1 cent) and the red packet. */
    static long net(JsonObject o) {
        long off = (o.has("points_used") ? o.get("points_used").getAsLong() : 0) + (o.has("bonus_cents") ? o.get("bonus_cents").getAsLong() : 0);
        return Math.max(0, gross(o) - off);
    }

    /**
     * Gives back what the orders hold, then takes the red packet (off its shop's orders) and integral
     * points (1 point = 1 cent) over the orders in turn, never below 0.
     */
    static void applyDeductions(Store s, JsonObject user, List<JsonObject> orders, int integral, String bonusId) {
        release(s, user, orders);
        String uid = user.get("id").getAsString();
        JsonObject bonus = null, type = null;
        if (!bonusId.isEmpty() && !"0".equals(bonusId)) {
            bonus = RedPackets.find(s, uid, bonusId);
            type = bonus == null ? null : RedPackets.type(s, bonus);
            if (type == null || !RedPackets.usable(s, bonus, type, RedPackets.amount(s, type, orders, true)))
                throw new StubServer.Fail(1, "该红包不可用");
        }
        if (integral < 0 || integral > points(user))
            throw new StubServer.Fail(1, "积分不足");
        long pointsLeft = integral, bonusLeft = type == null ? 0 : cents(type.get("bonus_money").getAsString()), used = 0;
        for (JsonObject o : orders) {
            long left = gross(o);
            if (type != null && RedPackets.forShop(type, o.get("seller_id").getAsString()) && bonusLeft > 0) {
                long b = Math.min(bonusLeft, left);
                bonusLeft -= b;
                left -= b;
                o.addProperty("bonus_id", bonus.get("bonus_id").getAsString());
                o.addProperty("bonus_money", (int) (cents(type.get("bonus_money").getAsString()) / 100));
                o.addProperty("bonus_type_id", 1);
                o.addProperty("bonus_cents", b);
            }
            long p = Math.min(pointsLeft, left);
            pointsLeft -= p;
            used += p;
            o.addProperty("points_used", p);
            o.addProperty("integral", String.valueOf(p));
        }
        addPoints(user, -(int) used);
        if (bonus != null)
            bonus.addProperty("is_used", 1);
    }

    /** Gives the orders' points and red packet back to the user. */
    static void release(Store s, JsonObject user, List<JsonObject> orders) {
        for (JsonObject o : orders) {
            if (o.has("points_used") && user != null)
                addPoints(user, o.get("points_used").getAsInt());
            JsonObject b = o.has("bonus_id") ? RedPackets.find(s, o.get("user_id").getAsString(), o.get("bonus_id").getAsString()) : null;
            if (b != null)
                b.addProperty("is_used", 0);
            o.addProperty("points_used", 0);
            o.addProperty("integral", "0");
            o.addProperty("bonus_id", "0");
            o.addProperty("bonus_money", 0);
            o.addProperty("bonus_type_id", 0);
            o.addProperty("bonus_cents", 0);
        }
    }

    /**
     * Red packets: the user's ones in user_bonuses.json ({uid: [{bonus_id, type_id, use_end_date,
     * is_used}]}) with their kinds in bonus_types.json ({type_id, seller_id ("" = any shop),
     * bonus_money, min_amount, name, content, jump_url}).
     */
    static class RedPackets {
        static JsonArray of(Store s, String uid) {
            JsonObject all = s.seed("user_bonuses").getAsJsonObject();
            return all.has(uid) ? all.getAsJsonArray(uid) : new JsonArray();
        }

        static JsonObject find(Store s, String uid, String bonusId) {
            for (JsonElement e : of(s, uid))
                if (e.getAsJsonObject().get("bonus_id").getAsString().equals(bonusId))
                    return e.getAsJsonObject();
            return null;
        }

        static JsonObject type(Store s, JsonObject bonus) {
            for (JsonElement e : s.seed("bonus_types").getAsJsonArray())
                if (e.getAsJsonObject().get("type_id").getAsString().equals(bonus.get("type_id").getAsString()))
                    return e.getAsJsonObject();
            return null;
        }

        static boolean forShop(JsonObject type, String sellerId) {
            String shop = type.has("seller_id") ? type.get("seller_id").getAsString() : "";
            return shop.isEmpty() || shop.equals(sellerId);
        }

        static boolean expired(JsonObject bonus) {
            return bonus.get("use_end_date").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
        }

        /** Cents the red packet's shop sells in the given orders (isOrders) or cart lines. */
        static long amount(Store s, JsonObject type, List<JsonObject> items, boolean isOrders) {
            long sum = 0;
            for (JsonObject i : items)
                if (isOrders ? forShop(type, i.get("seller_id").getAsString()) : forShop(type, sellerOf(s, i)))
                    sum += isOrders ? gross(i) : CartApi.cents(CartApi.cartGoods(s, i));
            return sum;
        }

        static boolean usable(Store s, JsonObject bonus, JsonObject type, long amount) {
            return bonus.get("is_used").getAsInt() == 0 && !expired(bonus) && amount > 0 && amount >= Math.round(type.get("min_amount").getAsDouble() * 100);
        }
    }

    /** user/bonusAvailableList: rec_id [..] (checkout) or order_id [..] (an unpaid order) -> the red packets usable there. */
    static List<JsonObject> bonusAvailable(Req r) {
        String uid = uid(r);
        boolean isOrders = r.json.has("order_id");
        List<JsonObject> items = new ArrayList<>();
        if (isOrders)
            for (JsonElement e : ids(r, "order_id"))
                items.add(order(r, e.getAsString()));
        else
            items = lines(r, ids(r, "rec_id"));
        List<JsonObject> hit = new ArrayList<>();
        for (JsonElement e : RedPackets.of(r.store, uid)) {
            JsonObject b = e.getAsJsonObject(), t = RedPackets.type(r.store, b);
            if (t != null && (b.get("is_used").getAsInt() == 0 || isOrders && items.get(0).get("bonus_id").getAsString().equals(b.get("bonus_id").getAsString()))
                    && !RedPackets.expired(b) && RedPackets.amount(r.store, t, items, isOrders) >= Math.round(t.get("min_amount").getAsDouble() * 100)) {
                JsonObject v = new JsonObject();
                v.add("bonus_id", b.get("bonus_id"));
                v.addProperty("bonus_money", String.valueOf(cents(t.get("bonus_money").getAsString()) / 100));
                v.addProperty("bonus_type_id", 1);
                v.add("type_decription", t.get("name"));
                v.add("money_description", t.get("content"));
                v.add("use_end_date", b.get("use_end_date"));
                v.addProperty("is_used", 0);
                v.addProperty("is_expired", 0);
                v.add("jump_url", t.get("jump_url"));
                v.addProperty("jump_url_second", "");
                hit.add(v);
            }
        }
        return r.page(hit);
    }

    // ---------------------------------------------------------------- orders

    static List<JsonObject> mine(Req r) {
        String uid = uid(r);
        expire(r.store);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.store.orders)
            if (uid.equals(o.get("user_id").getAsString()) && !(o.has("deleted") && o.get("deleted").getAsBoolean()))
                out.add(o);
        out.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        return out;
    }

    static JsonObject order(Req r, String id) {
        for (JsonObject o : mine(r))
            if (o.get("id").getAsString().equals(id) || o.get("order_sn").getAsString().equals(id))
                return o;
        throw new StubServer.Fail(1, "订单不存在");
    }

    static int minutesToPay(Store s) {
        return rules(s).get("pay_minutes").getAsInt();
    }

    /** Unpaid orders past their time to pay are closed. */
    static void expire(Store s) {
        for (JsonObject o : s.orders)
            if (o.get("order_status").getAsInt() == UNPAID && now() - o.get("add_time").getAsLong() > minutesToPay(s) * 60L)
                close(s, o);
    }

    static void close(Store s, JsonObject o) {
        release(s, s.user(o.get("user_id").getAsString()), Collections.singletonList(o));
        for (JsonElement e : o.getAsJsonArray("goods_list")) {
            JsonObject g = s.goods.get(e.getAsJsonObject().get("goods_id").getAsString());
            if (g != null)
                g.addProperty("goods_number", g.get("goods_number").getAsInt() + e.getAsJsonObject().get("goods_number").getAsInt());
        }
        o.addProperty("order_status", CLOSED);
    }

    static void logistics(JsonObject o, String text) {
        JsonObject item = new JsonObject();
        item.addProperty("context", text);
        item.addProperty("time", fmt(now()));
        if (!o.has("express"))
            o.add("express", new JsonArray());
        o.getAsJsonArray("express").add(item);
    }

    /** Marks an order paid (after the pay notification or when nothing is left to pay). */
    static void pay(Store s, JsonObject o) {
        o.addProperty("order_status", PAID);
        o.addProperty("pay_time", fmt(now()));
        o.addProperty("money_paid", yuan(net(o)));
        logistics(o, "订单已付款，等待商家发货");
        // bought goods join the user's box (the community's share_goods)
        JsonObject box = s.seed("community").getAsJsonObject().getAsJsonObject("share_goods");
        String uid = o.get("user_id").getAsString();
        if (box != null) {
            if (!box.has(uid))
                box.add(uid, new JsonObject());
            if (!box.getAsJsonObject(uid).has("bought"))
                box.getAsJsonObject(uid).add("bought", new JsonArray());
            for (JsonElement g : o.getAsJsonArray("goods_list"))
                if (!box.getAsJsonObject(uid).getAsJsonArray("bought").contains(g.getAsJsonObject().get("goods_id")))
                    box.getAsJsonObject(uid).getAsJsonArray("bought").add(g.getAsJsonObject().get("goods_id"));
        }
        MessageApi.add(s, o.get("user_id").getAsString(), MessageApi.TYPE_ORDER, "订单支付成功",
                "您的订单" + o.get("order_sn").getAsString() + "已支付成功，商家将尽快为您发货", o);
    }

    /** The shop sends the goods: not an app action; seed data and tests use it. */
    public static void ship(Store s, JsonObject o, String company, String invoiceNo) {
        o.addProperty("order_status", SHIPPED);
        o.addProperty("shipping_time", fmt(now()));
        o.addProperty("shipping_name", company);
        o.addProperty("invoice_no", invoiceNo);
        logistics(o, "【" + company + "】商家已发货，运单号 " + invoiceNo);
        MessageApi.notice(s, o.get("user_id").getAsString(), "您的订单已发货",
                "订单" + o.get("order_sn").getAsString() + "已由" + company + "发出，运单号 " + invoiceNo, o);
        MessageApi.add(s, o.get("user_id").getAsString(), MessageApi.TYPE_ORDER, "订单已发货",
                "您的订单" + o.get("order_sn").getAsString() + "已由" + company + "发出，请注意查收", o);
    }

    /** An order as bean.Order (the app ignores the other fields). */
    static JsonObject view(Store s, JsonObject o) {
        JsonObject v = o.deepCopy();
        int st = o.get("order_status").getAsInt();
        v.addProperty("order_status_cn", st >= 0 && st < STATUS_CN.length ? STATUS_CN[st] : "");
        if (st == DONE && o.get("comment_status").getAsInt() != 2)
            v.addProperty("order_status_cn", "待评价");
        v.addProperty("surplus_valid_time", st == UNPAID ? Math.max(0, minutesToPay(s) * 60L - (now() - o.get("add_time").getAsLong())) : 0);
        if (st == UNPAID)
            v.add("payment_list", rules(s).get("payment_list"));
        v.remove("express");
        return v;
    }

    /** type: 3 all, 0 unpaid, 1 to ship, 2 shipped, 7 to review (bean.OrderType). */
    static List<JsonObject> list(Req r) {
        int type = r.num("type", 3);
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject o : mine(r)) {
            int st = o.get("order_status").getAsInt();
            if (type == 3 || (type == 7 ? st == DONE && o.get("comment_status").getAsInt() != 2 : st == type))
                hit.add(o);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.page(hit))
            out.add(view(r.store, o));
        return out;
    }

    /** The order and its discount: for an unpaid order the points it may still use, else what was taken off. */
    static JsonObject info(Req r) {
        JsonObject o = order(r, r.str("order_id"));
        JsonObject v = view(r.store, o);
        if (o.get("order_status").getAsInt() == UNPAID) {
            v.add("discount", discount(Math.min(points(r.needUser()) + o.get("points_used").getAsLong(), gross(o)), true, o));
        } else {
            JsonObject d = discount(0, false, o);
            d.addProperty("integral_useable", o.get("integral").getAsString());
            d.addProperty("integral_money", money(o.has("points_used") ? o.get("points_used").getAsLong() : 0));
            v.add("discount", d);
        }
        return v;
    }

    static JsonObject cancel(Req r) {
        JsonObject o = order(r, r.str("order_id"));
        if (o.get("order_status").getAsInt() != UNPAID)
            throw new StubServer.Fail(1, "订单已支付，不能取消");
        close(r.store, o);
        return new JsonObject();
    }

    static JsonObject delete(Req r) {
        JsonObject o = order(r, r.str("order_id"));
        int st = o.get("order_status").getAsInt();
        if (st != DONE && st != CLOSED)
            throw new StubServer.Fail(1, "订单未完成，不能删除");
        o.addProperty("deleted", true);
        return new JsonObject();
    }

    static JsonObject affirmReceived(Req r) {
        JsonObject o = order(r, r.str("order_id"));
        if (o.get("order_status").getAsInt() != SHIPPED)
            throw new StubServer.Fail(1, "订单尚未发货");
        o.addProperty("order_status", DONE);
        o.addProperty("receipt_time", fmt(now()));
        logistics(o, "您已确认收货，感谢您的购买");
        MessageApi.notice(r.store, o.get("user_id").getAsString(), "去评价",
                "订单" + o.get("order_sn").getAsString() + "已确认收货，快来评价一下吧", o);
        return new JsonObject();
    }

    /** bean.Logistics; the newest step first. */
    static JsonObject express(Req r) {
        JsonObject o = order(r, r.str("order_id"));
        JsonObject l = new JsonObject();
        int st = o.get("order_status").getAsInt();
        l.addProperty("state", st == DONE ? 3 : st == SHIPPED ? 0 : 1);
        l.addProperty("shipping_name", o.has("shipping_name") ? o.get("shipping_name").getAsString() : "");
        l.addProperty("shipping_logo", "{base}img/express.png");
        l.addProperty("invoice_no", o.has("invoice_no") ? o.get("invoice_no").getAsString() : "");
        JsonArray content = new JsonArray();
        JsonArray steps = o.has("express") ? o.getAsJsonArray("express") : new JsonArray();
        for (int i = steps.size() - 1; i >= 0; i--)
            content.add(steps.get(i));
        l.add("content", content);
        return l;
    }

    /** cmt: [{og_rec_id, goods_id, goods_attr, content, rank{good_rank..}, img_arr[..]}]; each becomes a goods review, the order reviewed. */
    static JsonObject comment(Req r) {
        JsonObject o = order(r, r.str("order_id"));
        if (o.get("order_status").getAsInt() != DONE)
            throw new StubServer.Fail(1, "确认收货后才能评价");
        if (o.get("comment_status").getAsInt() == 2)
            throw new StubServer.Fail(1, "该订单已评价");
        JsonArray cmt = ids(r, "cmt");
        if (cmt.size() == 0)
            throw new StubServer.Fail(1, "请填写评价内容");
        String nick = r.needUser().get("nickname").getAsString();
        for (JsonElement e : cmt) {
            JsonObject in = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.add("goods_id", in.get("goods_id"));
            c.addProperty("author", nick.isEmpty() ? "匿名用户" : nick.charAt(0) + "*" + (nick.length() > 1 ? nick.substring(nick.length() - 1) : ""));
            c.addProperty("goods_attr", in.has("goods_attr") ? in.get("goods_attr").getAsString() : "");
            c.addProperty("created", fmt(now()).substring(0, 16));
            c.addProperty("content", in.has("content") ? in.get("content").getAsString() : "");
            c.addProperty("good_rank", in.has("rank") ? (int) Math.round(in.getAsJsonObject("rank").get("good_rank").getAsDouble()) : 5);
            c.add("img_arr", in.has("img_arr") && in.get("img_arr").isJsonArray() ? in.get("img_arr") : new JsonArray());
            c.addProperty("user_id", o.get("user_id").getAsString());
            c.add("service_rank", r.json.get("service_rank"));
            c.add("logistics_rank", r.json.get("logistics_rank"));
            for (JsonElement g : o.getAsJsonArray("goods_list"))
                if (in.has("og_rec_id") && g.getAsJsonObject().get("rec_id").getAsString().equals(in.get("og_rec_id").getAsString()))
                    g.getAsJsonObject().add("my_comment", c);
            r.store.seed("comments").getAsJsonArray().add(c);
        }
        o.addProperty("comment_status", 2);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- paying

    /** The unpaid orders an out_trade_no / order_sn names: one order, or the orders merged under a multiorder_sn. */
    static List<JsonObject> targets(Store s, String uid, String sn) {
        List<String> sns = new ArrayList<>();
        JsonObject multi = state(s).getAsJsonObject("multi");
        if (multi != null && multi.has(sn))
            for (JsonElement e : multi.getAsJsonArray(sn))
                sns.add(e.getAsString());
        else
            sns.add(sn);
        List<JsonObject> out = new ArrayList<>();
        for (String one : sns)
            for (JsonObject o : s.orders)
                if (o.get("order_sn").getAsString().equals(one) && (uid == null || uid.equals(o.get("user_id").getAsString())))
                    out.add(o);
        if (out.isEmpty() || out.size() < sns.size())
            throw new StubServer.Fail(1, "订单不存在");
        return out;
    }

    static List<JsonObject> unpaid(Store s, String uid, String sn) {
        expire(s);
        List<JsonObject> out = targets(s, uid, sn);
        for (JsonObject o : out)
            if (o.get("order_status").getAsInt() != UNPAID)
                throw new StubServer.Fail(1, o.get("order_status").getAsInt() == CLOSED ? "订单已关闭" : "订单已支付");
        return out;
    }

    static long netOf(List<JsonObject> orders) {
        long n = 0;
        for (JsonObject o : orders)
            n += net(o);
        return n;
    }

    /** Change an unpaid order (or a merged payment: order_id "0" + order_sn): pay method, address, points, red packet. */
    static JsonObject infoChange(Req r) {
        JsonObject user = r.needUser();
        String id = r.str("order_id");
        if ((id.isEmpty() || "0".equals(id)) && r.str("order_sn").isEmpty()) {
            payMethod(r.store, r.str("pay_id"));
            return new JsonObject();
        }
        List<JsonObject> orders = !id.isEmpty() && !"0".equals(id) ? Collections.singletonList(order(r, id))
                : unpaid(r.store, user.get("id").getAsString(), r.str("order_sn"));
        for (JsonObject o : orders)
            if (o.get("order_status").getAsInt() != UNPAID)
                throw new StubServer.Fail(1, "订单已支付");
        JsonObject pay = payMethod(r.store, r.str("pay_id"));
        JsonObject addr = r.str("address_id").isEmpty() ? null : AddressApi.find(r.store, user.get("id").getAsString(), r.str("address_id"));
        if (!r.str("address_id").isEmpty() && addr == null)
            throw new StubServer.Fail(1, "收货地址不存在");
        applyDeductions(r.store, user, orders, r.num("integral", 0), r.str("bonus_id"));
        for (JsonObject o : orders) {
            o.add("pay_id", pay.get("pay_id"));
            if (addr != null)
                setConsignee(o, addr);
            if (net(o) == 0)
                pay(r.store, o);
        }
        return new JsonObject();
    }

    /** order_id: [ids] of unpaid orders -> bean.MultiplePayBeanResp. */
    static JsonObject multiplePayCheck(Req r) {
        JsonObject user = r.needUser();
        long gross = 0;
        for (JsonElement id : ids(r, "order_id")) {
            JsonObject o = order(r, id.getAsString());
            if (o.get("order_status").getAsInt() != UNPAID)
                throw new StubServer.Fail(1, "订单" + o.get("order_sn").getAsString() + "已支付");
            gross += gross(o);
        }
        if (gross == 0)
            throw new StubServer.Fail(1, "请选择要支付的订单");
        JsonObject out = new JsonObject();
        out.addProperty("total_fee", yuan(gross));
        out.addProperty("money_payable", yuan(gross));
        out.add("discount", discount(Math.min(points(user), gross), false, null));
        out.add("payment_list", rules(r.store).get("payment_list"));
        return out;
    }

    /** order_sn: [sns] of unpaid orders -> {multiorder_sn} to pay them together. */
    static JsonObject multipleCreate(Req r) {
        String uid = uid(r);
        JsonArray sns = new JsonArray();
        for (JsonElement e : ids(r, "order_sn"))
            for (JsonObject o : unpaid(r.store, uid, e.getAsString()))
                sns.add(o.get("order_sn").getAsString());
        if (sns.size() == 0)
            throw new StubServer.Fail(1, "请选择要支付的订单");
        String msn = "M" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next(r.store, "multi_id", 0);
        if (!state(r.store).has("multi"))
            state(r.store).add("multi", new JsonObject());
        state(r.store).getAsJsonObject("multi").add(msn, sns);
        JsonObject out = new JsonObject();
        out.addProperty("multiorder_sn", msn);
        return out;
    }

    /** Checks the amount against the orders; the error comes back as status 0 (shown by PayCommon). */
    static long checkAmount(Req r, String uid, String sn, String fee) {
        List<JsonObject> orders = unpaid(r.store, uid, sn);
        long due = netOf(orders);
        if (fee.isEmpty() || Math.abs(cents(fee) - due) > 0)
            throw new StubServer.Fail(1, "支付金额与订单金额不符");
        return due;
    }

    /** bean.resp.GetAlipayBeanResp: the order string the wallet signs, with where to notify on payment. */
    static JsonObject aliPrepay(Req r) {
        JsonObject out = new JsonObject();
        String sn = r.str("out_trade_no");
        try {
            long due = checkAmount(r, uid(r), sn, r.str("total_fee"));
            String info = "partner=\"2088000000000000\"&seller_id=\"pay@shop-api.example\"&out_trade_no=\"" + sn
                    + "\"&subject=\"" + r.str("subject") + "\"&body=\"" + r.str("subject") + "\"&total_fee=\"" + money(due)
                    + "\"&notify_url=\"{base}ECMobile/?url=/pay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                    + "&_input_charset=\"utf-8\"&it_b_pay=\"" + minutesToPay(r.store) + "m\"";
            out.addProperty("status", 1);
            out.addProperty("error_msg", "");
            // Real Alipay mobile pay expects sign to be a base64 RSA signature of the order
            // string, matching sign_type RSA; this stub puts a hex SHA-256 digest of the string
            // there instead.
            out.addProperty("sign_result", info + "&sign=\"" + sign(info) + "\"&sign_type=\"RSA\"");
        } catch (StubServer.Fail f) {
            out.addProperty("status", 0);
            out.addProperty("error_msg", f.getMessage());
            out.addProperty("sign_result", "");
        }
        return out;
    }

    /** GET order_price, product_name, order_no; the app reads the prepay fields at the top level (raw body). */
    static StubServer.Raw wxPrepay(Req r) {
        JsonObject out = new JsonObject();
        String sn = r.query.getOrDefault("order_no", "");
        try {
            checkAmount(r, null, sn, r.query.getOrDefault("order_price", ""));
            out.addProperty("appid", "YOUR_WECHAT_APP_ID");
            out.addProperty("partnerid", "1900000109");
            out.addProperty("prepayid", "wx" + sn);
            out.addProperty("package", "Sign=WXPay");
            out.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
            out.addProperty("timestamp", String.valueOf(now()));
            // Real WeChat pay signs the sorted key=value prepay fields with the merchant key (MD5
            // or HMAC-SHA256, upper-case hex); this stub signs only the order number joined with
            // the nonce, as hex SHA-256.
            out.addProperty("sign", sign(sn + out.get("noncestr").getAsString()));
        } catch (StubServer.Fail f) {
            out.addProperty("error", f.getMessage());
        }
        return new StubServer.Raw(out);
    }

    /** The wallet's notification: out_trade_no (or WeChat prepayid "wx"+sn) with trade_status TRADE_SUCCESS marks the orders paid; a total_fee sent must be what they owe. */
    static JsonObject payNotify(Req r) {
        String sn = r.str("out_trade_no").isEmpty() ? r.form.getOrDefault("out_trade_no", "") : r.str("out_trade_no");
        String prepay = r.str("prepayid").isEmpty() ? r.form.getOrDefault("prepayid", "") : r.str("prepayid");
        if (sn.isEmpty() && prepay.startsWith("wx"))
            sn = prepay.substring(2);
        String status = r.str("trade_status").isEmpty() ? r.form.getOrDefault("trade_status", "TRADE_SUCCESS") : r.str("trade_status");
        String fee = r.form.getOrDefault("total_fee", "");
        JsonObject out = new JsonObject();
        List<JsonObject> orders = unpaid(r.store, null, sn);
        if (!fee.isEmpty() && cents(fee) != netOf(orders))
            throw new StubServer.Fail(1, "支付金额与订单金额不符");
        if ("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))
            for (JsonObject o : orders)
                pay(r.store, o);
        out.addProperty("result", "success");
        return out;
    }

    static String sign(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** order_sn (or multiorder_sn) -> {act_type, act_data{group_id}, share}: 9 = group buying. */
    static JsonObject activityType(Req r) {
        JsonObject o = targets(r.store, uid(r), r.str("order_sn")).get(0);
        JsonObject out = new JsonObject();
        out.addProperty("act_type", o.has("act_type") ? o.get("act_type").getAsInt() : 0);
        JsonObject data = new JsonObject();
        data.addProperty("group_id", o.has("group_id") ? o.get("group_id").getAsInt() : 0);
        out.add("act_data", data);
        JsonObject share = new JsonObject();
        JsonObject first = o.getAsJsonArray("goods_list").get(0).getAsJsonObject();
        share.addProperty("title", "我在拼团：" + first.get("name").getAsString());
        share.addProperty("content", "快来和我一起拼团吧");
        share.add("img", first.getAsJsonObject("img").get("thumb"));
        share.addProperty("url", "{base}wap/newcomer.html");
        out.add("share", share);
        return out;
    }

    // ---------------------------------------------------------------- refunds

    static JsonArray refunds(Store s) {
        JsonObject st = state(s);
        if (!st.has("refunds"))
            st.add("refunds", new JsonArray());
        return st.getAsJsonArray("refunds");
    }

    static boolean active(JsonObject ref) {
        return ref.get("stat").getAsInt() == 1;
    }

    static JsonObject refund(Req r, String refId) {
        String uid = uid(r);
        for (JsonElement e : refunds(r.store))
            if (e.getAsJsonObject().get("ref_id").getAsString().equals(refId) && e.getAsJsonObject().get("user_id").getAsString().equals(uid))
                return e.getAsJsonObject();
        throw new StubServer.Fail(1, "退款申请不存在");
    }

    static void refundLog(JsonObject ref, int opType, String title, String... cue) {
        JsonObject l = new JsonObject();
        l.addProperty("add_time_format", fmt(now()));
        l.addProperty("img", opType == 1 ? "{base}img/refund_buyer.png" : "{base}img/refund_shop.png");
        l.addProperty("op_type", opType);
        l.addProperty("op_show", opType == 1 ? "买家" : "系统");
        l.addProperty("operation", title);
        JsonArray c = new JsonArray();
        for (String s : cue)
            c.add(s);
        l.add("cue", c);
        ref.getAsJsonArray("log").add(l);
        ref.addProperty("up_time", fmt(now()));
    }

    static void setRefundStatus(JsonObject o, JsonObject ref, int status) {
        for (JsonElement g : o.getAsJsonArray("goods_list")) {
            g.getAsJsonObject().addProperty("refund_status", status);
            g.getAsJsonObject().addProperty("ref_id", ref.get("ref_id").getAsString());
        }
    }

    /** order_id, refund_reason, refund_money, refund_desc, refund_pic[]: a refund of a paid order. */
    static JsonObject applyRefund(Req r) {
        JsonObject o = order(r, r.str("order_id"));
        int st = o.get("order_status").getAsInt();
        if (st < PAID || st > DONE || o.get("order_type").getAsInt() != 0)
            throw new StubServer.Fail(1, "该订单不能申请退款");
        for (JsonElement e : refunds(r.store))
            if (e.getAsJsonObject().get("order_id").getAsString().equals(o.get("id").getAsString()) && active(e.getAsJsonObject()))
                throw new StubServer.Fail(1, "该订单已在退款中");
        if (r.str("refund_reason").isEmpty())
            throw new StubServer.Fail(1, "请选择退款原因");
        long money = cents(r.str("refund_money").isEmpty() ? "0" : r.str("refund_money"));
        long paid = Math.round(o.get("money_paid").getAsDouble() * 100);
        if (money <= 0 || money > paid)
            money = paid;
        JsonObject ref = new JsonObject();
        ref.addProperty("ref_id", String.valueOf(next(r.store, "ref_id", 0)));
        ref.add("order_id", o.get("id"));
        ref.add("user_id", o.get("user_id"));
        ref.addProperty("type", st >= SHIPPED ? 1 : 0);
        ref.addProperty("stat", 1);
        ref.addProperty("reason", r.str("refund_reason"));
        ref.addProperty("remark", r.str("refund_desc"));
        ref.add("vh_arr", ids(r, "refund_pic"));
        ref.addProperty("cash", money(money));
        ref.addProperty("points", o.get("integral").getAsString());
        ref.addProperty("bonus", String.valueOf(o.get("bonus_money").getAsInt()));
        ref.addProperty("add_time", fmt(now()));
        ref.add("log", new JsonArray());
        refundLog(ref, 1, "买家申请退款", "退款原因：" + r.str("refund_reason"), "退款金额：￥" + money(money), "说明：" + r.str("refund_desc"));
        refundLog(ref, 2, "等待商家处理", "商家同意后，款项将原路退回");
        refunds(r.store).add(ref);
        setRefundStatus(o, ref, 1);
        return new JsonObject();
    }

    static JsonObject orderOf(Store s, JsonObject ref) {
        for (JsonObject o : s.orders)
            if (o.get("id").getAsString().equals(ref.get("order_id").getAsString()))
                return o;
        throw new StubServer.Fail(1, "订单不存在");
    }

    static String statShow(JsonObject ref) {
        return active(ref) ? "退款处理中" : ref.get("stat").getAsInt() == 2 ? "退款成功" : "退款已取消";
    }

    /** bean.resp.RefundListBeanResp, newest first. */
    static List<JsonObject> refundList(Req r) {
        String uid = uid(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : refunds(r.store))
            if (e.getAsJsonObject().get("user_id").getAsString().equals(uid))
                all.add(0, e.getAsJsonObject());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ref : r.page(all)) {
            JsonObject o = orderOf(r.store, ref);
            JsonObject g = o.getAsJsonArray("goods_list").get(0).getAsJsonObject();
            int n = 0;
            for (JsonElement e : o.getAsJsonArray("goods_list"))
                n += e.getAsJsonObject().get("goods_number").getAsInt();
            JsonObject v = new JsonObject();
            v.add("ref_id", ref.get("ref_id"));
            v.add("goods_id", g.get("goods_id"));
            v.add("goods_name", g.get("name"));
            v.add("goods_attr", g.get("goods_attr"));
            v.add("img", g.getAsJsonObject("img").get("thumb"));
            v.addProperty("refund_num", String.valueOf(n));
            v.add("refund_amt", ref.get("cash"));
            v.add("seller_id", o.get("seller_id"));
            v.add("shop_name", o.get("shop_name"));
            v.addProperty("simple_stat", statShow(ref));
            v.addProperty("order_price", money(Math.round(o.get("money_paid").getAsDouble() * 100)));
            out.add(v);
        }
        return out;
    }

    /** bean.resp.RefundInfoBeanResp: state and steps of one refund. */
    static JsonObject refundProgress(Req r) {
        JsonObject ref = refund(r, r.str("ref_id"));
        JsonObject o = orderOf(r.store, ref);
        JsonObject v = new JsonObject();
        v.add("ref_id", ref.get("ref_id"));
        v.addProperty("ref_stat_show", statShow(ref));
        v.addProperty("cancel", active(ref) ? 1 : 0);
        v.addProperty("modify", active(ref) ? 1 : 0);
        v.add("seller_id", o.get("seller_id"));
        v.add("shop_name", o.get("shop_name"));
        JsonObject g = r.store.goods.get(o.getAsJsonArray("goods_list").get(0).getAsJsonObject().get("goods_id").getAsString());
        v.addProperty("shop_logo", g == null ? "" : g.getAsJsonObject("seller").getAsJsonObject("shop_logo").get("thumb").getAsString());
        v.add("order_sn", o.get("order_sn"));
        v.add("goods_name", o.getAsJsonArray("goods_list").get(0).getAsJsonObject().get("name"));
        JsonArray log = new JsonArray();
        JsonArray steps = ref.getAsJsonArray("log");
        for (int i = steps.size() - 1; i >= 0; i--) {
            JsonObject l = steps.get(i).getAsJsonObject().deepCopy();
            l.addProperty("is_end", i == steps.size() - 1 ? 1 : 0);
            log.add(l);
        }
        v.add("log_list", log);
        return v;
    }

    /** bean.resp.ReasonDataBeanResp: the refund as applied, with the reasons it may change to. */
    static JsonObject refundInfo(Req r) {
        JsonObject ref = refund(r, r.str("ref_id"));
        JsonObject o = orderOf(r.store, ref);
        JsonObject v = new JsonObject();
        v.addProperty("ref_id", ref.get("ref_id").getAsInt());
        v.addProperty("rec_id", o.getAsJsonArray("goods_list").get(0).getAsJsonObject().get("rec_id").getAsInt());
        for (String k : new String[]{"add_time", "up_time", "cash", "points", "bonus", "type", "reason", "remark", "vh_arr"})
            v.add(k, ref.get(k));
        v.addProperty("stat", statShow(ref));
        v.add("amount", ref.get("cash"));
        v.add("reason_list", rules(r.store).getAsJsonArray(ref.get("type").getAsInt() == 0 ? "refund_money_reasons" : "refund_goods_reasons"));
        return v;
    }

    /** refund_info{ref_id, reason, remark, vh_arr}. */
    static JsonObject refundChange(Req r) {
        JsonObject in = r.json.getAsJsonObject("refund_info");
        JsonObject ref = refund(r, in.get("ref_id").getAsString());
        if (!active(ref))
            throw new StubServer.Fail(1, "退款已结束，不能修改");
        if (!in.has("reason") || in.get("reason").getAsString().isEmpty())
            throw new StubServer.Fail(1, "请选择退款原因");
        ref.add("reason", in.get("reason"));
        ref.addProperty("remark", in.has("remark") ? in.get("remark").getAsString() : "");
        if (in.has("vh_arr") && in.get("vh_arr").isJsonArray())
            ref.add("vh_arr", in.get("vh_arr"));
        refundLog(ref, 1, "买家修改了退款申请", "退款原因：" + ref.get("reason").getAsString(), "说明：" + ref.get("remark").getAsString());
        return new JsonObject();
    }

    static JsonObject refundCancel(Req r) {
        JsonObject ref = refund(r, r.str("ref_id"));
        if (!active(ref))
            throw new StubServer.Fail(1, "退款已结束，不能撤销");
        ref.addProperty("stat", 3);
        refundLog(ref, 1, "买家撤销了退款申请", "退款关闭");
        setRefundStatus(orderOf(r.store, ref), ref, 0);
        return new JsonObject();
    }

    /** Active refunds of a user (the "my" tab's count). */
    static int activeRefunds(Store s, String uid) {
        int n = 0;
        for (JsonElement e : refunds(s))
            if (e.getAsJsonObject().get("user_id").getAsString().equals(uid) && active(e.getAsJsonObject()))
                n++;
        return n;
    }

    // ---------------------------------------------------------------- uploads

    /** Uploaded files by stored path (the bytes the app sent). */
    public static Map<String, byte[]> uploads(Store s) {
        return UPLOADS.computeIfAbsent(s, k -> Collections.synchronizedMap(new java.util.LinkedHashMap<>()));
    }

    /** Multipart, every file under part "file"; query "path" names where to keep it. Answers the files' addresses. */
    static JsonArray upload(Req r) {
        String type = r.contentType == null ? "" : r.contentType;
        int b = type.indexOf("boundary=");
        if (b < 0)
            throw new StubServer.Fail(1, "请选择要上传的图片");
        byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String boundary = new String(sep, StandardCharsets.ISO_8859_1);
        JsonArray out = new JsonArray();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename="))
                continue;
            String headers = part.substring(0, head);
            String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
            String path = r.query.getOrDefault("path", "");
            if (path.isEmpty() || out.size() > 0)
                path = "upload/" + next(r.store, "upload_id", 0) + ext;
            path = path.startsWith("/") ? path.substring(1) : path;
            uploads(r.store).put(path, data.getBytes(StandardCharsets.ISO_8859_1));
            out.add("{base}img/" + path);
        }
        if (out.size() == 0)
            throw new StubServer.Fail(1, "请选择要上传的图片");
        return out;
    }
}
