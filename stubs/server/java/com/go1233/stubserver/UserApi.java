// Stand-in backend for the app's server: users and the account (login with mobile + BASE64
// password, SMS codes printed on the console, register, code login, passwords, phone binding,
// profile fields sent as SignField {id, value} lists, the user card with order counts), brand
// preferences, ID cards, feedback and recently viewed goods.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserApi {
    /** SignField id -> user field (nested "baby.x"); ids 5, 18 and 20 are handled apart. */
    static final Map<String, String> FIELDS = new HashMap<>();
    /** SMS code types of user/validate. */
    public static final int REGISTER = 0, FIND_PASSWORD = 1, NO_PASSWORD = 2, BIND = 3;
    /** Fields kept as numbers (the app sends them as text). */
    static final java.util.Set<String> NUMERIC = new java.util.HashSet<>(java.util.Arrays.asList("fertility", "birthday", "sex", "date_of_confinement", "platform"));
    private static final Random RANDOM = new Random();

    static {
        FIELDS.put("7", "nickname");
        FIELDS.put("9", "baby.birthday");
        FIELDS.put("10", "fertility");
        FIELDS.put("11", "portrait_parent");
        FIELDS.put("13", "baby.name");
        FIELDS.put("14", "baby.sex");
        FIELDS.put("15", "baby.date_of_confinement");
        FIELDS.put("16", "device_token");
        FIELDS.put("17", "platform");
        FIELDS.put("19", "notice_phone");
        FIELDS.put("21", "wx_openid");
    }

    static void register(StubServer s) {
        // recently viewed goods of the seed: minutes before the start
        for (Map.Entry<String, JsonElement> e : s.store.seed("browse_history").getAsJsonObject().entrySet())
            for (JsonElement v : e.getValue().getAsJsonArray()) {
                JsonObject b = new JsonObject();
                b.add("goods_id", v.getAsJsonObject().get("goods_id"));
                b.addProperty("time", OrderApi.now() - v.getAsJsonObject().get("minutes_ago").getAsLong() * 60);
                OrderApi.userList(s.store, "browse", e.getKey()).add(b);
            }
        s.on("ECMobile/?url=/user/login", UserApi::login);
        s.on("ECMobile/?url=/user/infoChange", UserApi::infoChange);
        s.on("ECMobile/?url=/user/validate", UserApi::validate);
        s.on("ECMobile/?url=/user/signup", UserApi::signup);
        s.on("ECMobile/?url=/user/rapidLogin", UserApi::rapidLogin);
        s.on("ECMobile/?url=/user/forgetPassword", UserApi::forgetPassword);
        s.on("ECMobile/?url=/user/setPassword", UserApi::setPassword);
        s.on("ECMobile/?url=/user/signout", UserApi::signout);
        s.on("ECMobile/?url=/user/info", UserApi::info);
        s.on("ECMobile/?url=/user/mobileUserInfo", UserApi::mobileUserInfo);
        s.on("ECMobile/?url=/brandSelectList", UserApi::brands);
        s.on("ECMobile/?url=/user/IDcards/list", UserApi::cards);
        s.on("ECMobile/?url=/user/IDcards/add", UserApi::addCard);
        s.on("ECMobile/?url=/user/IDcards/delete", UserApi::deleteCard);
        s.on("ECMobile/?url=/user/IDcards/search", UserApi::searchCard);
        s.on("ECMobile/?url=/user/feedback", UserApi::feedback);
        s.on("ECMobile/?url=/user/browseGoods", UserApi::browseGoods);
        s.on("ECMobile/?url=/user/collect/list", UserApi::collectedGoods);
        s.on("ECMobile/?url=/user/collectShop/list", r -> {
            JsonObject user = r.needUser();
            List<String> ids = newestFirst(MallApi.list(user, "collect_shops"));
            return CommunityApi.paged(r, toObjects(ids), page -> {
                JsonArray out = new JsonArray();
                for (JsonObject id : page)
                    out.add(MallApi.seller(r.store, id.get("id").getAsString(), user));
                return out;
            });
        });
    }

    // ---------------------------------------------------------------- sessions and passwords

    /** name = mobile, password = BASE64 of the password; answers {session{sid,uid}, user}. */
    static JsonObject login(Req r) {
        if (!r.json.has("password") && hasField(r, "18"))
            return thirdLogin(r);
        JsonObject u = r.store.userByMobile(r.str("name"));
        if (u == null || !u.get("password").getAsString().equals(decode(r.str("password"))))
            throw new StubServer.Fail(6, "手机号或密码错误");
        if (u.get("password").getAsString().isEmpty())
            throw new StubServer.Fail(6, "该账号还没有设置密码，请用验证码登录");
        applyFields(r.store, u, r, true);
        return loggedIn(r, u);
    }

    /** A third-party sign-in (field 18): name is the platform's open id; the first time opens an account without a phone. */
    static JsonObject thirdLogin(Req r) {
        String openId = r.str("name");
        if (openId.isEmpty())
            throw new StubServer.Fail(1, "授权失败，请重试");
        JsonObject u = null;
        for (JsonObject o : r.store.users)
            if (o.has("third_id") && o.get("third_id").getAsString().equals(openId))
                u = o;
        boolean known = u != null;
        if (u == null) {
            u = newUser(r.store, "", "");
            u.addProperty("third_id", openId);
            u.addProperty("name", openId);
            u.addProperty("nickname", "用户" + u.get("id").getAsString());
        }
        applyFields(r.store, u, r, known);
        return loggedIn(r, u);
    }

    static boolean hasField(Req r, String id) {
        if (r.json.has("field") && r.json.get("field").isJsonArray())
            for (JsonElement e : r.json.getAsJsonArray("field"))
                if (id.equals(e.getAsJsonObject().get("id").getAsString()))
                    return true;
        return false;
    }

    static JsonObject loggedIn(Req r, JsonObject u) {
        JsonObject out = new JsonObject();
        out.add("session", r.store.newSession(u));
        out.add("user", card(r.store, u));
        return out;
    }

    static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}"))
            throw new StubServer.Fail(1, "请输入正确的手机号码");
    }

    static void checkPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 16)
            throw new StubServer.Fail(1, "密码长度为6-16位");
    }

    /** mobile, type: a 6-digit code for that use, printed on the console (no SMS here). */
    static JsonObject validate(Req r) {
        String mobile = r.str("mobile");
        int type = r.num("type", REGISTER);
        checkMobile(mobile);
        JsonObject owner = r.store.userByMobile(mobile), me = r.user();
        if (type == REGISTER && owner != null)
            throw new StubServer.Fail(1, "该手机号已注册，请直接登录");
        if (type == FIND_PASSWORD && me == null && owner == null)
            throw new StubServer.Fail(1, "该手机号还没有注册");
        if ((type == FIND_PASSWORD || type == BIND) && me != null && owner != null && owner != me)
            throw new StubServer.Fail(1, "该手机号已绑定其他账号");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        OrderApi.state(r.store).addProperty("code:" + mobile + ":" + type, code);
        System.out.println("[stub] SMS code for " + mobile + " (type " + type + "): " + code);
        return new JsonObject();
    }

    /** The code last sent to mobile for that type and not yet used, or null (what the SMS would say). */
    public static String sentCode(Store s, String mobile, int type) {
        JsonElement c = OrderApi.state(s).get("code:" + mobile + ":" + type);
        return c == null ? null : c.getAsString();
    }

    /** The code last sent to mobile for one of types; a right code is used up. */
    static void checkCode(Store s, String mobile, String code, int... types) {
        checkCode(s, mobile, code, true, types);
    }

    static void checkCode(Store s, String mobile, String code, boolean useUp, int... types) {
        for (int t : types) {
            String key = "code:" + mobile + ":" + t;
            JsonObject st = OrderApi.state(s);
            if (!code.isEmpty() && st.has(key) && st.get(key).getAsString().equals(code)) {
                if (useUp)
                    st.remove(key);
                return;
            }
        }
        throw new StubServer.Fail(1, "验证码错误或已失效");
    }

    /** mobile_phone, code (type 0), password, field [nickname]: a new account, logged in. */
    static JsonObject signup(Req r) {
        String mobile = r.str("mobile_phone"), pwd = decode(r.str("password"));
        checkMobile(mobile);
        if (r.store.userByMobile(mobile) != null)
            throw new StubServer.Fail(1, "该手机号已注册，请直接登录");
        checkPassword(pwd);
        checkCode(r.store, mobile, r.str("code"), REGISTER);
        JsonObject u = newUser(r.store, mobile, pwd);
        applyFields(r.store, u, r);
        return loggedIn(r, u);
    }

    /** mobile_phone, code (type 2), field: logs in, making an account (without password) for a new number. */
    static JsonObject rapidLogin(Req r) {
        String mobile = r.str("mobile_phone");
        checkMobile(mobile);
        checkCode(r.store, mobile, r.str("code"), NO_PASSWORD);
        JsonObject u = r.store.userByMobile(mobile);
        boolean known = u != null;
        if (u == null)
            u = newUser(r.store, mobile, "");
        applyFields(r.store, u, r, known);
        return loggedIn(r, u);
    }

    /** mobile_phone, code (type 1), password: a new password for that account. */
    static JsonObject forgetPassword(Req r) {
        String mobile = r.str("mobile_phone"), pwd = decode(r.str("password"));
        checkMobile(mobile);
        JsonObject u = r.store.userByMobile(mobile);
        if (u == null)
            throw new StubServer.Fail(1, "该手机号还没有注册");
        checkPassword(pwd);
        checkCode(r.store, mobile, r.str("code"), FIND_PASSWORD, BIND);
        u.addProperty("password", pwd);
        return new JsonObject();
    }

    static JsonObject setPassword(Req r) {
        JsonObject u = r.needUser();
        String pwd = decode(r.str("password"));
        checkPassword(pwd);
        u.addProperty("password", pwd);
        return new JsonObject();
    }

    static JsonObject signout(Req r) {
        JsonObject s = r.json.has("session") && r.json.get("session").isJsonObject() ? r.json.getAsJsonObject("session") : r.json;
        if (s.has("sid"))
            r.store.sessions.remove(s.get("sid").getAsString());
        return new JsonObject();
    }

    /** mobile_phone -> bean.resp.MobileInfoResp: 0 no account has it, 1 bound without password, 2 bound with password. */
    static JsonObject mobileUserInfo(Req r) {
        checkMobile(r.str("mobile_phone"));
        JsonObject u = r.store.userByMobile(r.str("mobile_phone"));
        boolean pwd = u != null && !u.get("password").getAsString().isEmpty();
        JsonObject out = new JsonObject();
        out.addProperty("type", u == null ? 0 : pwd ? 2 : 1);
        out.addProperty("set_password", pwd ? 1 : 0);
        return out;
    }

    static JsonObject newUser(Store s, String mobile, String pwd) {
        int max = 0;
        for (JsonObject u : s.users)
            if (u.get("id").getAsString().matches("\\d+"))
                max = Math.max(max, u.get("id").getAsInt());
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(max + 1));
        u.addProperty("name", mobile);
        u.addProperty("password", pwd);
        u.addProperty("mobile_phone", mobile);
        u.addProperty("notice_phone", mobile);
        u.addProperty("nickname", mobile.isEmpty() ? "" : "宝妈" + mobile.substring(7));
        u.addProperty("portrait_parent", "{base}img/avatar_default.png");
        u.addProperty("rank_name", "普通会员");
        u.addProperty("rank_level", 1);
        u.addProperty("fertility", 0);
        JsonObject baby = new JsonObject();
        baby.addProperty("name", "");
        baby.addProperty("sex", 0);
        baby.addProperty("birthday", 0);
        baby.addProperty("date_of_confinement", 0);
        u.add("baby", baby);
        for (String k : new String[]{"is_distributor", "ID_cards_seted", "msgUnreadCount", "total_member", "fans", "focus", "collection_num"})
            u.addProperty(k, 0);
        for (String k : new String[]{"bonus_amount", "user_money", "frozen_money"})
            u.addProperty(k, "0.00");
        u.addProperty("bonus_pieces", "0");
        u.addProperty("pay_points", "0");
        u.addProperty("securityKey", java.util.UUID.randomUUID().toString().replace("-", ""));
        s.users.add(u);
        return u;
    }

    // ---------------------------------------------------------------- profile

    /** Without a session (e.g. the push-token report at start) nothing is stored; with one it must be valid. */
    static JsonObject infoChange(Req r) {
        if (r.json.has("session"))
            applyFields(r.store, r.needUser(), r);
        JsonObject out = new JsonObject();
        out.add("jump_notice", JsonNull.INSTANCE);
        return out;
    }

    /**
     * Stores the request's "field" list on the user: 5 mobile (checked against "code" when one is
     * sent), 7 nickname, 9 baby birthday, 10 fertility state, 11 portrait, 13 baby name, 14 baby sex,
     * 15 due date, 16/17 push token and platform, 19 notice phone, 20 brand preferences
     * [{cat_id, brand_id[]}], 21 WeChat openid; 18 (third-party login flag) changes nothing.
     */
    static void applyFields(Store s, JsonObject user, Req r) {
        applyFields(s, user, r, false);
    }

    /**
     * keepOwn (a login to an existing account): the phone's stored choices that come with a login
     * fill in only what the account lacks; its own state (with its baby), brands, nickname and
     * portrait stay.
     */
    static void applyFields(Store s, JsonObject user, Req r, boolean keepOwn) {
        if (!r.json.has("field") || !r.json.get("field").isJsonArray())
            return;
        for (JsonElement e : r.json.getAsJsonArray("field")) {
            JsonObject f = e.getAsJsonObject();
            String id = f.get("id").getAsString();
            JsonElement v = f.get("value");
            if (v == null || v.isJsonNull() || keepOwn && hasOwn(user, id))
                continue;
            if ("5".equals(id)) {
                String mobile = v.getAsString();
                checkMobile(mobile);
                JsonObject owner = s.userByMobile(mobile);
                if (owner != null && owner != user)
                    throw new StubServer.Fail(1, "该手机号已绑定其他账号");
                // the code stays valid for the password the one-screen binding sets next (user/forgetPassword)
                if (!r.str("code").isEmpty())
                    checkCode(s, mobile, r.str("code"), false, BIND, FIND_PASSWORD);
                user.addProperty("mobile_phone", mobile);
                user.addProperty("name", mobile);
            } else if ("7".equals(id) && v.getAsString().trim().isEmpty()) {
                throw new StubServer.Fail(1, "昵称不能为空");
            } else if ("20".equals(id)) {
                JsonObject prefer = new JsonObject();
                for (JsonElement c : v.isJsonArray() ? v.getAsJsonArray() : new JsonArray())
                    prefer.add(c.getAsJsonObject().get("cat_id").getAsString(), c.getAsJsonObject().get("brand_id"));
                user.add("prefer_brand_ids", prefer);
            } else if (FIELDS.containsKey(id)) {
                String name = FIELDS.get(id);
                JsonObject target = user;
                if (name.startsWith("baby.")) {
                    if (!user.has("baby") || !user.get("baby").isJsonObject())
                        user.add("baby", new JsonObject());
                    target = user.getAsJsonObject("baby");
                    name = name.substring(5);
                }
                if (NUMERIC.contains(name) && v.isJsonPrimitive() && v.getAsString().matches("-?\\d+(\\.\\d+)?"))
                    target.addProperty(name, Math.round(Double.parseDouble(v.getAsString())));
                else
                    target.add(name, v);
            }
        }
    }

    /** True when the account already has what login field id would set. */
    static boolean hasOwn(JsonObject user, String id) {
        switch (id) {
            case "9": case "10": case "14": case "15":
                return user.has("fertility") && user.get("fertility").getAsInt() != 0;
            case "20":
                return user.has("prefer_brand_ids") && user.getAsJsonObject("prefer_brand_ids").size() > 0;
            case "7": case "11":
                return user.has(FIELDS.get(id)) && !user.get(FIELDS.get(id)).getAsString().isEmpty();
            default:
                return false;
        }
    }

    /** True when query_uid names another user ("0" is the logged-in user). */
    static boolean other(Req r) {
        return !r.str("query_uid").isEmpty() && !r.str("query_uid").equals("0");
    }

    /** query_uid: another user's public card; else the logged-in user's card. */
    static JsonObject info(Req r) {
        if (other(r)) {
            JsonObject u = r.store.user(r.str("query_uid"));
            if (u == null)
                throw new StubServer.Fail(1, "该用户不存在");
            JsonObject c = Store.publicUser(u);
            for (String k : new String[]{"name", "mobile_phone", "notice_phone", "pay_points", "user_money", "frozen_money", "device_token", "wx_openid", "securityKey", "order_num", "prefer_brand_ids"})
                c.remove(k);
            JsonObject me = r.user();
            if (me != null)
                c.addProperty("focus_status", CommunityApi.focusStatus(r.store, me.get("id").getAsString(), u.get("id").getAsString()));
            return c;
        }
        // nobody logged in: an empty card (the user tab shows its logged-out state); a stale session is error 100
        return r.json.has("session") ? card(r.store, r.needUser()) : new JsonObject();
    }

    /** The user as bean.User with the counts worked out: orders by state, unread messages, red packets, ID cards, brands. */
    static JsonObject card(Store s, JsonObject user) {
        String uid = user.get("id").getAsString();
        JsonObject c = Store.publicUser(user);
        OrderApi.expire(s);
        int[] n = new int[4];
        int toReview = 0, done = 0;
        for (JsonObject o : s.orders)
            if (uid.equals(o.get("user_id").getAsString()) && !(o.has("deleted") && o.get("deleted").getAsBoolean())) {
                int st = o.get("order_status").getAsInt();
                if (st >= 0 && st < 3)
                    n[st]++;
                if (st == OrderApi.DONE) {
                    done++;
                    if (o.get("comment_status").getAsInt() != 2)
                        toReview++;
                }
            }
        JsonObject on = new JsonObject();
        on.addProperty("await_pay", n[0]);
        on.addProperty("await_ship", n[1]);
        on.addProperty("shipped", n[2]);
        on.addProperty("finihed", done);
        on.addProperty("await_cmt", toReview);
        on.addProperty("refund", OrderApi.activeRefunds(s, uid));
        c.add("order_num", on);
        c.addProperty("msgUnreadCount", MessageApi.unread(s, uid, 0));
        long amount = 0;
        int pieces = 0;
        for (JsonElement e : OrderApi.RedPackets.of(s, uid)) {
            JsonObject b = e.getAsJsonObject(), t = OrderApi.RedPackets.type(s, b);
            if (t != null && b.get("is_used").getAsInt() == 0 && !OrderApi.RedPackets.expired(b)) {
                pieces++;
                amount += OrderApi.cents(t.get("bonus_money").getAsString());
            }
        }
        c.addProperty("bonus_pieces", String.valueOf(pieces));
        c.addProperty("bonus_amount", OrderApi.money(amount));
        c.addProperty("ID_cards_seted", OrderApi.userList(s, "idcards", uid).size() > 0 ? 1 : 0);
        c.add("prefer_brand", preferBrands(s, user));
        c.remove("prefer_brand_ids");
        return c;
    }

    /** Every brand category (prefer_brands.json) with the user's chosen brands: [bean.BrandCategoryBeanResp]. */
    static JsonArray preferBrands(Store s, JsonObject user) {
        JsonObject chosen = user.has("prefer_brand_ids") ? user.getAsJsonObject("prefer_brand_ids") : new JsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed("prefer_brands").getAsJsonArray()) {
            JsonObject cat = e.getAsJsonObject(), c = new JsonObject();
            c.add("brand_cat_id", cat.get("brand_cat_id"));
            c.add("brand_cat_name", cat.get("brand_cat_name"));
            c.add("brand_cat_logo", cat.get("brand_cat_logo"));
            JsonArray brands = new JsonArray();
            JsonArray ids = chosen.has(cat.get("brand_cat_id").getAsString()) ? chosen.getAsJsonArray(cat.get("brand_cat_id").getAsString()) : new JsonArray();
            for (JsonElement id : ids) {
                JsonObject b = brand(s, id.getAsString());
                if (b != null) {
                    JsonObject o = new JsonObject();
                    o.add("brand_id", b.get("brand_id"));
                    o.add("brand_name", b.get("brand_name"));
                    o.addProperty("url", "{base}img/brand" + b.get("brand_id").getAsString() + ".png");
                    brands.add(o);
                }
            }
            c.add("brand", brands);
            out.add(c);
        }
        return out;
    }

    static JsonObject brand(Store s, String id) {
        for (JsonElement e : s.seed("brands").getAsJsonArray())
            if (e.getAsJsonObject().get("brand_id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /** cat_id (a brand category), sort_type -> bean.resp.BrandBeanResp: recommended brands and all by initial. */
    static JsonObject brands(Req r) {
        JsonObject cat = null;
        for (JsonElement e : r.store.seed("prefer_brands").getAsJsonArray())
            if (e.getAsJsonObject().get("brand_cat_id").getAsString().equals(r.str("cat_id")))
                cat = e.getAsJsonObject();
        if (cat == null)
            throw new StubServer.Fail(1, "该分类不存在");
        JsonObject user = r.user();
        JsonObject chosen = user != null && user.has("prefer_brand_ids") ? user.getAsJsonObject("prefer_brand_ids") : new JsonObject();
        JsonArray mine = chosen.has(r.str("cat_id")) ? chosen.getAsJsonArray(r.str("cat_id")) : new JsonArray();
        JsonArray recom = new JsonArray();
        Map<String, JsonArray> byLetter = new LinkedHashMap<>();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement id : cat.getAsJsonArray("brand_ids"))
            if (brand(r.store, id.getAsString()) != null)
                all.add(brand(r.store, id.getAsString()));
        all.sort((a, b) -> a.get("letter").getAsString().compareTo(b.get("letter").getAsString()));
        for (JsonObject b : all) {
            JsonObject c = new JsonObject();
            c.add("brand_id", b.get("brand_id"));
            c.add("brand_name", b.get("brand_name"));
            c.addProperty("url", "{base}img/brand" + b.get("brand_id").getAsString() + ".png");
            c.addProperty("select", mine.contains(b.get("brand_id")) ? 1 : 0);
            if (b.get("recommend").getAsInt() == 1)
                recom.add(c);
            byLetter.computeIfAbsent(b.get("letter").getAsString(), k -> new JsonArray()).add(c);
        }
        JsonArray sort = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) {
            JsonObject k = new JsonObject();
            k.addProperty("key", e.getKey());
            k.add("list", e.getValue());
            sort.add(k);
        }
        JsonObject out = new JsonObject();
        out.add("recom", recom);
        out.add("sort", sort);
        return out;
    }

    // ---------------------------------------------------------------- ID cards

    static JsonArray cardsOf(Store s, String uid) {
        return OrderApi.userList(s, "idcards", uid);
    }

    /** {list: [bean.resp.IdentityBeanResp]} */
    static JsonObject cards(Req r) {
        JsonObject out = new JsonObject();
        out.add("list", cardsOf(r.store, r.needUser().get("id").getAsString()));
        return out;
    }

    static JsonObject addCard(Req r) {
        JsonArray mine = cardsOf(r.store, r.needUser().get("id").getAsString());
        String name = r.str("name").trim(), no = r.str("ID_card").trim().toUpperCase();
        if (name.isEmpty())
            throw new StubServer.Fail(1, "请填写身份证上的姓名");
        if (!no.matches("\\d{17}[\\dX]"))
            throw new StubServer.Fail(1, "身份证号码格式不正确");
        for (JsonElement e : mine)
            if (e.getAsJsonObject().get("ID_card").getAsString().equals(no))
                throw new StubServer.Fail(1, "该身份证已添加");
        if (mine.size() >= 5)
            throw new StubServer.Fail(1, "最多添加5张身份证");
        JsonObject c = new JsonObject();
        String id = String.valueOf(OrderApi.next(r.store, "card_id", 0));
        c.addProperty("record_id", id);
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("ID_card", no);
        mine.add(c);
        return c;
    }

    static JsonObject deleteCard(Req r) {
        JsonArray mine = cardsOf(r.store, r.needUser().get("id").getAsString());
        for (JsonElement e : mine)
            if (e.getAsJsonObject().get("record_id").getAsString().equals(r.str("record_id"))) {
                mine.remove(e);
                return new JsonObject();
            }
        throw new StubServer.Fail(1, "身份证信息不存在");
    }

    /** address_id -> {ID_card}: the card in the consignee's name, or null. */
    static JsonObject searchCard(Req r) {
        String uid = r.needUser().get("id").getAsString();
        JsonObject addr = AddressApi.find(r.store, uid, r.str("address_id"));
        if (addr == null)
            throw new StubServer.Fail(1, "收货地址不存在");
        JsonObject c = cardFor(r.store, uid, addr.get("name").getAsString());
        JsonObject out = new JsonObject();
        out.add("ID_card", c == null ? JsonNull.INSTANCE : c);
        return out;
    }

    static JsonObject cardFor(Store s, String uid, String name) {
        for (JsonElement e : cardsOf(s, uid))
            if (e.getAsJsonObject().get("name").getAsString().equals(name))
                return e.getAsJsonObject();
        return null;
    }

    static JsonObject card(Store s, String uid, String id) {
        for (JsonElement e : cardsOf(s, uid))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- feedback, recently viewed

    /** feedback_detail{msg_content, telephone}; kept for the shop. */
    static JsonObject feedback(Req r) {
        JsonObject user = r.user();
        JsonObject in = r.json.has("feedback_detail") ? r.json.getAsJsonObject("feedback_detail") : new JsonObject();
        String text = in.has("msg_content") ? in.get("msg_content").getAsString().trim() : "";
        String tel = in.has("telephone") ? in.get("telephone").getAsString().trim() : "";
        if (text.isEmpty())
            throw new StubServer.Fail(1, "请填写反馈内容");
        if (text.length() > 500)
            throw new StubServer.Fail(1, "反馈内容不能超过500字");
        if (!tel.isEmpty() && !tel.matches("[\\d\\-]{5,20}|[\\w.]+@[\\w.]+"))
            throw new StubServer.Fail(1, "请填写正确的联系方式");
        JsonObject f = new JsonObject();
        f.addProperty("user_id", user == null ? "" : user.get("id").getAsString());
        f.addProperty("content", text);
        f.addProperty("telephone", tel);
        f.addProperty("time", OrderApi.fmt(OrderApi.now()));
        OrderApi.userList(r.store, "feedback", f.get("user_id").getAsString()).add(f);
        return new JsonObject();
    }

    /** Records that a user opened a goods page (the newest first, each goods once). */
    public static void browse(Store s, String uid, String goodsId) {
        JsonArray l = OrderApi.userList(s, "browse", uid);
        for (int i = l.size() - 1; i >= 0; i--)
            if (l.get(i).getAsJsonObject().get("goods_id").getAsString().equals(goodsId))
                l.remove(i);
        JsonObject b = new JsonObject();
        b.addProperty("goods_id", goodsId);
        b.addProperty("time", OrderApi.now());
        l.add(b);
    }

    static JsonObject viewed(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", g.get("id").getAsInt());
        o.add("goods_name", g.get("goods_name"));
        o.addProperty("goods_thumb", HomeApi.thumb(g));
        o.add("original_img", g.getAsJsonArray("img").get(0).getAsJsonObject().get("url"));
        return o;
    }

    /** One page of recently viewed goods, newest first, grouped by day [{time, list[{goods.., similar[..]}]}] (HttpBiz2 envelope). */
    static StubServer.Raw browseGoods(Req r) {
        JsonObject user = r.needUser();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : OrderApi.userList(r.store, "browse", user.get("id").getAsString()))
            if (r.store.goods.containsKey(e.getAsJsonObject().get("goods_id").getAsString()))
                all.add(e.getAsJsonObject());
        all.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return CommunityApi.paged(r, all, page -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject b : page) {
                JsonObject g = r.store.goods.get(b.get("goods_id").getAsString());
                JsonObject o = viewed(g);
                JsonArray similar = new JsonArray();
                for (JsonObject other : r.store.goods.values())
                    if (other != g && other.get("cat_id").equals(g.get("cat_id")) && similar.size() < 3)
                        similar.add(viewed(other));
                o.add("similar", similar);
                days.computeIfAbsent(new SimpleDateFormat("yyyy-MM-dd").format(new Date(b.get("time").getAsLong() * 1000)), k -> new JsonArray()).add(o);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("time", e.getKey());
                d.add("list", e.getValue());
                out.add(d);
            }
            return out;
        });
    }

    static List<String> newestFirst(JsonArray ids) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : ids)
            l.add(0, e.getAsString());
        return l;
    }

    static List<JsonObject> toObjects(List<String> ids) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : ids) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            l.add(o);
        }
        return l;
    }

    /** The user's collected goods (collected with user/collect/create), newest first, as bean.resp.SimpleGoodsBeanResp; the envelope carries "paginated" for the HttpBiz2 caller. */
    static StubServer.Raw collectedGoods(Req r) {
        JsonObject user = r.needUser();
        List<JsonObject> ids = new ArrayList<>();
        for (JsonObject id : toObjects(newestFirst(MallApi.list(user, "collect_goods"))))
            if (r.store.goods.containsKey(id.get("id").getAsString()))
                ids.add(id);
        return CommunityApi.paged(r, ids, page -> {
            JsonArray out = new JsonArray();
            for (JsonObject id : page) {
                JsonObject g = r.store.goods.get(id.get("id").getAsString()), o = new JsonObject();
                o.add("goods_id", g.get("id"));
                o.add("rec_id", g.get("id"));
                o.add("name", g.get("goods_name"));
                o.add("goods_name1", g.get("goods_name1"));
                o.add("market_price", g.get("market_price"));
                o.addProperty("shop_price", HomeApi.price(g));
                o.addProperty("promote_price", HomeApi.price(g));
                o.add("goods_number", g.get("goods_number"));
                o.add("img", g.getAsJsonArray("img").get(0));
                out.add(o);
            }
            return out;
        });
    }

    private static String decode(String b64) {
        try {
            return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
