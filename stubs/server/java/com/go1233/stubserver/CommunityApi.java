// Stand-in backend for the app's server: the parents' community. Posts with photos and goods
// labels, praise, follows, promotions, banners, community messages, fans/follows lists and the
// forum comments (bbs/index.php, which answers in its own {"state":..} envelope). State lives in
// the seed community.json; the users of community_users.json join Store.users.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityApi {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());
    /** A photo in a comment travels inside its text as [img]url[/img]. */
    static final Pattern IMG = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
    static final int FORUM_PAGE = 10;

    static void register(StubServer s) {
        Store st = s.store;
        for (JsonElement e : st.seed("community_users").getAsJsonArray())
            if (st.user(e.getAsJsonObject().get("id").getAsString()) == null)
                st.users.add(e.getAsJsonObject());
        for (JsonObject u : st.users) {
            // the forum's key for replies, handed out with the user at login
            if (!u.has("securityKey"))
                u.addProperty("securityKey", UUID.randomUUID().toString().replace("-", ""));
            count(st, id(u));
        }
        s.on("Education/?url=/banner", CommunityApi::banner);
        s.on("Education/?url=/community/chatList", CommunityApi::chatList);
        s.on("Education/?url=/community/chatDetail", r -> post(r.store, find(r), id(r.user())));
        s.on("Education/?url=/community/chatAdd", CommunityApi::chatAdd);
        s.on("Education/?url=/community/chatDelete", CommunityApi::chatDelete);
        s.on("Education/?url=/community/praise/yes", r -> praise(r, true));
        s.on("Education/?url=/community/praise/no", r -> praise(r, false));
        s.on("Education/?url=/community/chatFocus/yes", r -> focus(r, true));
        s.on("Education/?url=/community/chatFocus/no", r -> focus(r, false));
        s.on("Education/?url=/community/getShareGoods", CommunityApi::shareGoods);
        s.on("Education/?url=/community/activityList", CommunityApi::activityList);
        s.on("Education/?url=/community/activityBrief", CommunityApi::activityBrief);
        s.on("Education/?url=/community/dynamics", CommunityApi::dynamics);
        s.on("ECMobile/?url=/user/attentionList", CommunityApi::attentionList);
        s.on("ECMobile/?url=/user/messageList", CommunityApi::messageList);
        s.on("ECMobile/?url=/user/messageDelete", CommunityApi::messageDelete);
        s.on("ECMobile/?url=/user/replyList", CommunityApi::replyList);
        s.on("bbs/index.php", CommunityApi::forum);
    }

    static JsonObject db(Store st) {
        return st.seed("community").getAsJsonObject();
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key))
            l.add(e.getAsJsonObject());
        return l;
    }

    static String id(JsonObject user) {
        return user == null ? "" : user.get("id").getAsString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String day(JsonObject o) {
        return DAY.format(Instant.ofEpochSecond(o.get("time").getAsLong()));
    }

    static String minute(JsonObject o) {
        return MINUTE.format(Instant.ofEpochSecond(o.get("time").getAsLong()));
    }

    // ---- pages: HttpBiz2 callers read "paginated" beside "data"

    /** {from, to} of the page that "pagination":{"page","count"} asks for (defaults 1 and 10). */
    static int[] range(Req r, int size) {
        JsonObject p = r.json.has("pagination") && r.json.get("pagination").isJsonObject()
                ? r.json.getAsJsonObject("pagination") : new JsonObject();
        int page = p.has("page") ? Math.max(1, p.get("page").getAsInt()) : 1;
        int count = p.has("count") ? Math.max(1, p.get("count").getAsInt()) : 10;
        int from = Math.min(size, (page - 1) * count);
        return new int[]{from, Math.min(size, from + count)};
    }

    static StubServer.Raw env(JsonElement data, int total, boolean more) {
        JsonObject env = new JsonObject(), status = new JsonObject(), pg = new JsonObject();
        status.addProperty("succeed", 1);
        env.add("status", status);
        env.add("data", data);
        pg.addProperty("total", total);
        pg.addProperty("more", more ? 1 : 0);
        env.add("paginated", pg);
        return new StubServer.Raw(env);
    }

    static StubServer.Raw paged(Req r, List<JsonObject> all, Function<List<JsonObject>, JsonElement> data) {
        int[] p = range(r, all.size());
        return env(data.apply(all.subList(p[0], p[1])), all.size(), p[1] < all.size());
    }

    static JsonArray arr(List<JsonObject> items, Function<JsonObject, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items)
            a.add(f.apply(o));
        return a;
    }

    // ---- users and follows ("follows" holds [from, to] pairs in the order they were made)

    static boolean follows(Store st, String from, String to) {
        for (JsonElement e : db(st).getAsJsonArray("follows"))
            if (e.getAsJsonArray().get(0).getAsString().equals(from) && e.getAsJsonArray().get(1).getAsString().equals(to))
                return true;
        return false;
    }

    /** The users uid follows (or, with fans, who follow uid), latest first. */
    static List<String> followList(Store st, String uid, boolean fans) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : db(st).getAsJsonArray("follows")) {
            JsonArray p = e.getAsJsonArray();
            if (p.get(fans ? 1 : 0).getAsString().equals(uid))
                l.add(0, p.get(fans ? 0 : 1).getAsString());
        }
        return l;
    }

    /** Relation of other to me as the fans, search and home-page screens code it: 1 I follow them, 2 they follow me, 3 both, 4 neither. */
    public static int focusStatus(Store st, String me, String other) {
        boolean a = follows(st, me, other), b = follows(st, other, me);
        return a && b ? 3 : a ? 1 : b ? 2 : 4;
    }

    /** Keeps the user's "fans" and "focus" counts in step with the follows. */
    static void count(Store st, String uid) {
        JsonObject u = st.user(uid);
        if (u != null) {
            u.addProperty("fans", followList(st, uid, true).size());
            u.addProperty("focus", followList(st, uid, false).size());
        }
    }

    static JsonObject communityUser(Store st, String uid) {
        JsonObject u = st.user(uid), o = new JsonObject();
        JsonObject baby = u.has("baby") && u.get("baby").isJsonObject() ? u.getAsJsonObject("baby") : new JsonObject();
        long birthday = baby.has("birthday") ? baby.get("birthday").getAsLong() : 0;
        o.addProperty("id", Integer.parseInt(uid));
        o.add("nickname", u.get("nickname"));
        o.add("portrait", u.get("portrait_parent"));
        o.addProperty("baby_name", baby.has("name") ? baby.get("name").getAsString() : "");
        o.addProperty("baby_age", birthday > 0 ? Math.max(0, (now() - birthday) / 86400) : 0);
        o.add("fans", u.get("fans"));
        o.add("focus", u.get("focus"));
        o.add("rank_level", u.get("rank_level"));
        return o;
    }

    /** A user as the attention, search and message lists show one. */
    static JsonObject listUser(Store st, String uid) {
        JsonObject u = st.user(uid), o = new JsonObject();
        o.addProperty("user_id", Integer.parseInt(uid));
        o.add("nickname", u.get("nickname"));
        o.add("portrait_parent_thumb", u.get("portrait_parent"));
        o.add("rank_level", u.get("rank_level"));
        return o;
    }

    // ---- posts

    static JsonObject find(Req r) {
        int chatId = r.num("chat_id", 0);
        for (JsonObject p : list(db(r.store), "posts"))
            if (p.get("id").getAsInt() == chatId)
                return p;
        throw new StubServer.Fail(404, "该晒单已被删除");
    }

    static JsonObject byTid(Store st, int tid) {
        for (JsonObject p : list(db(st), "posts"))
            if (p.get("bbs_tid").getAsInt() == tid)
                return p;
        return null;
    }

    static JsonObject activity(Store st, int actId) {
        for (JsonObject a : list(db(st), "activities"))
            if (a.get("act_id").getAsInt() == actId)
                return a;
        return null;
    }

    static int praises(JsonObject p) {
        return p.getAsJsonArray("praised_by").size();
    }

    /** The posts of a promotion by rank: most praise first, the earlier post first on a tie. */
    static List<JsonObject> ranked(Store st, int actId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : list(db(st), "posts"))
            if (p.get("act_id").getAsInt() == actId)
                l.add(p);
        l.sort(Comparator.comparingInt((JsonObject p) -> -praises(p)).thenComparingLong(p -> p.get("time").getAsLong()));
        return l;
    }

    static String firstImage(JsonObject p) {
        JsonArray imgs = p.getAsJsonArray("images");
        return imgs.size() == 0 ? "" : imgs.get(0).getAsJsonObject().get("img").getAsString();
    }

    /** A post as CommunityChatListBiz parses it, seen by user me ("" when logged out). */
    static JsonObject post(Store st, JsonObject p, String me) {
        JsonObject o = new JsonObject();
        int id = p.get("id").getAsInt(), act = p.get("act_id").getAsInt();
        String author = p.get("user_id").getAsString();
        JsonObject a = act > 0 ? activity(st, act) : null;
        o.addProperty("id", id);
        o.add("description", p.get("description"));
        o.add("bbs_tid", p.get("bbs_tid"));
        o.addProperty("focus_by_me", follows(st, me, author) ? 1 : 0);
        o.addProperty("add_time", day(p));
        o.addProperty("replies", floors(st, p.get("bbs_tid").getAsInt()).size());
        o.addProperty("praise_count", praises(p));
        o.addProperty("praise_by_me", p.getAsJsonArray("praised_by").contains(new JsonPrimitive(me)) ? 1 : 0);
        o.addProperty("rank", a == null ? 0 : ranked(st, act).indexOf(p) + 1);
        o.addProperty("act_id", a == null ? 0 : act);
        o.addProperty("act_title", a == null ? "" : a.get("title").getAsString());
        o.addProperty("share_title", st.user(author).get("nickname").getAsString() + "的晒单");
        o.add("share_description", p.get("description"));
        o.addProperty("share_url", "{base}wap/chat.html?chat_id=" + id);
        JsonArray images = new JsonArray();
        int markId = id * 100;
        for (JsonElement ie : p.getAsJsonArray("images")) {
            JsonObject img = new JsonObject(), src = ie.getAsJsonObject();
            JsonArray marks = new JsonArray();
            for (JsonElement me2 : src.getAsJsonArray("markup")) {
                JsonObject m = me2.getAsJsonObject(), mo = new JsonObject();
                mo.addProperty("id", ++markId);
                mo.add("type", m.get("type"));
                mo.add("category_id", m.get("category_id"));
                mo.addProperty("img", "{base}img/label_" + m.get("category_id").getAsInt() + "_" + m.get("type").getAsInt() + ".png");
                mo.add("point", m.get("point"));
                JsonArray goods = new JsonArray();
                for (JsonElement ge : m.getAsJsonArray("goods")) {
                    JsonObject g = st.goods.get(ge.getAsJsonObject().get("goods_id").getAsString()), go = new JsonObject();
                    if (g == null)
                        continue;
                    go.add("goods_name", g.get("goods_name"));
                    go.addProperty("goods_id", g.get("id").getAsInt());
                    go.addProperty("img", HomeApi.thumb(g));
                    go.addProperty("price", Double.parseDouble(HomeApi.price(g)));
                    go.addProperty("market_price", g.get("market_price").getAsDouble());
                    go.add("sales_volume", g.get("sales_volume"));
                    go.add("type", ge.getAsJsonObject().get("type"));
                    goods.add(go);
                }
                mo.add("goods", goods);
                marks.add(mo);
            }
            img.add("img", src.get("img"));
            img.add("markup", marks);
            images.add(img);
        }
        o.add("images", images);
        o.add("user", communityUser(st, author));
        return o;
    }

    static Comparator<JsonObject> newest() {
        return Comparator.comparingLong((JsonObject p) -> -p.get("time").getAsLong()).thenComparingInt(p -> -p.get("id").getAsInt());
    }

    /**
     * chat_list_type 0 all posts, 1 posts of the users I follow, 3 (or any query_act_id) the posts of
     * one promotion; sort_id 1 hot (praise + comments), 3 rank (praise), otherwise the latest first.
     */
    static Object chatList(Req r) {
        int type = r.num("chat_list_type", 0), sort = r.num("sort_id", -1), act = r.num("query_act_id", -1);
        String me = id(type == 1 ? r.needUser() : r.user());
        Store st = r.store;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : list(db(st), "posts"))
            if ((type != 1 || follows(st, me, p.get("user_id").getAsString()))
                    && (type != 3 && act <= 0 || p.get("act_id").getAsInt() == act))
                l.add(p);
        if (sort == 1)
            l.sort(Comparator.comparingInt((JsonObject p) -> -praises(p) - floors(st, p.get("bbs_tid").getAsInt()).size()).thenComparing(newest()));
        else if (sort == 3)
            l.sort(Comparator.comparingInt((JsonObject p) -> -praises(p)).thenComparingLong(p -> p.get("time").getAsLong()));
        else
            l.sort(newest());
        return paged(r, l, page -> arr(page, p -> post(st, p, me)));
    }

    /** chat_detail {description, images [{img, markup [{type, category_id, point, goods [{goods_id, type}]}]}], act_id, act_title}. */
    static Object chatAdd(Req r) {
        String me = id(r.needUser());
        JsonObject d = r.json.has("chat_detail") ? r.json.getAsJsonObject("chat_detail") : new JsonObject();
        JsonArray images = new JsonArray();
        if (d.has("images"))
            for (JsonElement e : d.getAsJsonArray("images"))
                if (e.isJsonObject() && e.getAsJsonObject().has("img") && !e.getAsJsonObject().get("img").isJsonNull()) {
                    JsonObject img = e.getAsJsonObject().deepCopy();
                    if (!img.has("markup"))
                        img.add("markup", new JsonArray());
                    images.add(img);
                }
        if (images.size() == 0)
            throw new StubServer.Fail(1, "请至少添加一张图片");
        int act = d.has("act_id") ? d.get("act_id").getAsInt() : 0;
        if (act > 0) {
            JsonObject a = activity(r.store, act);
            if (a == null)
                throw new StubServer.Fail(2, "活动不存在");
            if (a.get("end_time").getAsLong() < now())
                throw new StubServer.Fail(3, "活动已结束，不能参赛");
        }
        int id = 0, tid = 5000;
        for (JsonObject p : list(db(r.store), "posts")) {
            id = Math.max(id, p.get("id").getAsInt());
            tid = Math.max(tid, p.get("bbs_tid").getAsInt());
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", id + 1);
        p.addProperty("user_id", me);
        p.addProperty("bbs_tid", tid + 1);
        p.addProperty("time", now());
        p.addProperty("act_id", Math.max(act, 0));
        p.addProperty("description", d.has("description") ? d.get("description").getAsString() : "");
        p.add("praised_by", new JsonArray());
        p.add("images", images);
        db(r.store).getAsJsonArray("posts").add(p);
        JsonObject o = new JsonObject();
        o.addProperty("chat_id", id + 1);
        return o;
    }

    /** Only the author may delete; the comments go with the post, and messages about it lose their link. */
    static Object chatDelete(Req r) {
        String me = id(r.needUser());
        JsonObject p = find(r);
        if (!p.get("user_id").getAsString().equals(me))
            throw new StubServer.Fail(3, "只能删除自己的晒单");
        JsonObject db = db(r.store);
        db.getAsJsonArray("posts").remove(p);
        for (JsonObject f : floors(r.store, p.get("bbs_tid").getAsInt()))
            db.getAsJsonArray("floors").remove(f);
        for (JsonObject m : list(db, "messages"))
            if (m.get("chat_id").getAsInt() == p.get("id").getAsInt())
                m.addProperty("chat_id", 0);
        return new JsonObject();
    }

    /** Answers {praise_count}; praising twice answers error 100, which PraiseRequest takes as "already praised". */
    static Object praise(Req r, boolean yes) {
        String me = id(r.needUser());
        JsonObject p = find(r);
        JsonArray by = p.getAsJsonArray("praised_by");
        JsonPrimitive m = new JsonPrimitive(me);
        if (yes == by.contains(m))
            throw new StubServer.Fail(yes ? 100 : 2, yes ? "您已经赞过了" : "您还没有赞过");
        if (yes) {
            by.add(m);
            JsonObject msg = addMessage(r.store, p.get("user_id").getAsString(), 1, me);
            if (msg != null)
                about(msg, p).addProperty("content", "赞了你的晒单");
        } else
            by.remove(m);
        JsonObject o = new JsonObject();
        o.addProperty("praise_count", by.size());
        return o;
    }

    /** Follow (yes) or unfollow the user user_id. */
    static Object focus(Req r, boolean yes) {
        String me = id(r.needUser()), other = r.str("user_id");
        Store st = r.store;
        if (st.user(other) == null)
            throw new StubServer.Fail(4, "该用户不存在");
        if (other.equals(me))
            throw new StubServer.Fail(5, "不能关注自己");
        if (yes == follows(st, me, other))
            throw new StubServer.Fail(6, yes ? "您已经关注TA了" : "您还没有关注TA");
        JsonArray f = db(st).getAsJsonArray("follows");
        if (yes) {
            JsonArray pair = new JsonArray();
            pair.add(me);
            pair.add(other);
            f.add(pair);
            addMessage(st, other, 2, me).addProperty("content", "关注了你");
        } else
            for (int i = f.size() - 1; i >= 0; i--)
                if (f.get(i).getAsJsonArray().get(0).getAsString().equals(me) && f.get(i).getAsJsonArray().get(1).getAsString().equals(other))
                    f.remove(i);
        count(st, me);
        count(st, other);
        JsonObject o = new JsonObject();
        o.addProperty("focus_status", focusStatus(st, me, other));
        return o;
    }

    /**
     * Goods for a photo label of one category (top_cat_id 1 food .. 5 toys, mapped to goods
     * categories by label_cats): type 0 the user's bought goods, 1 the ones collected on their detail, else both.
     */
    static Object shareGoods(Req r) {
        JsonObject user = r.needUser();
        String me = id(user), type = r.str("type");
        JsonObject db = db(r.store);
        JsonObject mine = db.getAsJsonObject("share_goods").has(me) ? db.getAsJsonObject("share_goods").getAsJsonObject(me) : new JsonObject();
        JsonArray cats = db.getAsJsonObject("label_cats").has(r.str("top_cat_id"))
                ? db.getAsJsonObject("label_cats").getAsJsonArray(r.str("top_cat_id")) : new JsonArray();
        JsonObject data = new JsonObject();
        boolean more = false;
        int total = 0;
        for (int t = 0; t < 2; t++) {
            List<JsonObject> l = new ArrayList<>();
            if (type.isEmpty() || type.equals(String.valueOf(t)))
                for (JsonElement gid : t == 1 ? MallApi.list(user, "collect_goods") : mine.has("bought") ? mine.getAsJsonArray("bought") : new JsonArray()) {
                    JsonObject g = r.store.goods.get(gid.getAsString());
                    if (g == null || !cats.contains(g.get("cat_id")))
                        continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("goods_id", g.get("id").getAsInt());
                    o.addProperty("goods_img", HomeApi.thumb(g));
                    o.addProperty("price", Double.parseDouble(HomeApi.price(g)));
                    o.add("goods_name", g.get("goods_name"));
                    o.addProperty("type", t);
                    o.addProperty("cash_back", 0);
                    l.add(o);
                }
            int[] p = range(r, l.size());
            more |= p[1] < l.size();
            total += l.size();
            data.add(t == 0 ? "goods_buy" : "goods_collect", arr(l.subList(p[0], p[1]), o -> o));
        }
        return env(data, total, more);
    }

    // ---- promotions and banners

    static JsonObject promot(Store st, JsonObject a) {
        JsonObject o = new JsonObject();
        int act = a.get("act_id").getAsInt();
        List<JsonObject> ranked = ranked(st, act);
        o.addProperty("act_id", act);
        o.add("is_prize", a.get("is_prize"));
        o.add("title", a.get("title"));
        o.add("content", a.get("content"));
        o.add("img", a.get("img"));
        o.add("img_thumb", a.get("img"));
        o.addProperty("end_time", DAY.format(Instant.ofEpochSecond(a.get("end_time").getAsLong())));
        o.addProperty("chat_count", ranked.size());
        o.addProperty("is_end", a.get("end_time").getAsLong() < now() ? 1 : 0);
        o.add("detail_url", a.get("detail_url"));
        JsonArray top = new JsonArray();
        for (int i = 0; i < Math.min(3, ranked.size()); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("img", firstImage(ranked.get(i)));
            c.addProperty("rank", i + 1);
            top.add(c);
        }
        o.add("chat_img", top);
        return o;
    }

    /** type 1 every promotion, 2 only those still open for entries. */
    static Object activityList(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : list(db(r.store), "activities"))
            if (r.num("type", 1) != 2 || a.get("end_time").getAsLong() >= now())
                l.add(a);
        return paged(r, l, page -> arr(page, a -> promot(r.store, a)));
    }

    /** {user_chat_rank: the best rank of my posts in it (0 none), activity_brief}. */
    static Object activityBrief(Req r) {
        JsonObject a = activity(r.store, r.num("act_id", 0));
        if (a == null)
            throw new StubServer.Fail(7, "活动不存在");
        String me = id(r.user());
        List<JsonObject> ranked = ranked(r.store, a.get("act_id").getAsInt());
        int rank = 0;
        for (int i = ranked.size() - 1; i >= 0; i--)
            if (ranked.get(i).get("user_id").getAsString().equals(me))
                rank = i + 1;
        JsonObject o = new JsonObject();
        o.addProperty("user_chat_rank", rank);
        o.add("activity_brief", promot(r.store, a));
        return o;
    }

    static Object banner(Req r) {
        JsonArray player = new JsonArray();
        for (JsonObject b : list(db(r.store), "banners"))
            if (b.get("type").getAsInt() == r.num("type_id", 0))
                player.add(b);
        JsonObject o = new JsonObject();
        o.add("player", player);
        return o;
    }

    // ---- a user's posts, attention lists

    /** The posts of query_user_id, latest first, one page grouped by day: [{add_time, list}]. */
    static Object dynamics(Req r) {
        String me = id(r.user()), uid = r.str("query_user_id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : list(db(r.store), "posts"))
            if (p.get("user_id").getAsString().equals(uid))
                l.add(p);
        l.sort(newest());
        return paged(r, l, page -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject p : page)
                days.computeIfAbsent(day(p), k -> new JsonArray()).add(post(r.store, p, me));
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("add_time", e.getKey());
                g.add("list", e.getValue());
                out.add(g);
            }
            return out;
        });
    }

    /** type_id 1: the users I follow, 2: my fans; type is the relation code of focusStatus. */
    static Object attentionList(Req r) {
        String me = id(r.needUser());
        List<JsonObject> l = new ArrayList<>();
        for (String uid : followList(r.store, me, r.num("type_id", 1) == 2)) {
            JsonObject o = listUser(r.store, uid);
            o.addProperty("type", focusStatus(r.store, me, uid));
            l.add(o);
        }
        return paged(r, l, page -> arr(page, o -> o));
    }

    /**
     * multiSearch class 3 (people): users whose nickname holds multi_filter.keywords, most fans
     * first, as {users: [..]} with "paginated"; the mall's multiSearch handler hands class 3 here.
     */
    public static StubServer.Raw people(Req r) {
        JsonObject f = r.json.has("multi_filter") ? r.json.getAsJsonObject("multi_filter") : new JsonObject();
        String kw = f.has("keywords") ? f.get("keywords").getAsString().trim() : "", me = id(r.user());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : r.store.users)
            if (!kw.isEmpty() && u.get("nickname").getAsString().contains(kw)) {
                JsonObject o = listUser(r.store, id(u));
                o.addProperty("type", me.isEmpty() ? 4 : focusStatus(r.store, me, id(u)));
                o.add("fans", u.get("fans"));
                l.add(o);
            }
        l.sort(Comparator.comparingInt(o -> -o.get("fans").getAsInt()));
        return paged(r, l, page -> {
            JsonObject o = new JsonObject();
            o.add("users", arr(page, u -> u));
            return o;
        });
    }

    // ---- messages: type_id 1 praise, 2 follow, 3 comment or reply (4 notices, added by other areas)

    /**
     * Adds a message to uid's list typeId (from another user, or from nobody when from is ""); the
     * caller fills chat_id, tid, pid, floor_pid, title, content, img, order_id, or an item "type"
     * other than typeId (the notices' 5, 8, 10). None to oneself: returns null.
     */
    public static JsonObject addMessage(Store st, String uid, int typeId, String from) {
        if (uid.equals(from))
            return null;
        JsonArray all = db(st).getAsJsonArray("messages");
        int id = 0;
        for (JsonElement e : all)
            id = Math.max(id, e.getAsJsonObject().get("msg_id").getAsInt());
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", id + 1);
        m.addProperty("uid", uid);
        m.addProperty("type_id", typeId);
        m.addProperty("type", typeId);
        m.addProperty("from", from);
        for (String k : new String[]{"chat_id", "tid", "pid", "floor_pid", "is_read"})
            m.addProperty(k, 0);
        for (String k : new String[]{"title", "content", "img", "order_id"})
            m.addProperty(k, "");
        m.addProperty("time", now());
        all.add(m);
        return m;
    }

    static JsonObject about(JsonObject msg, JsonObject post) {
        msg.add("chat_id", post.get("id"));
        msg.add("tid", post.get("bbs_tid"));
        return msg;
    }

    static int unread(Store st, String uid, int type) {
        int n = 0;
        for (JsonObject m : list(db(st), "messages"))
            if (m.get("uid").getAsString().equals(uid) && m.get("type_id").getAsInt() == type && m.get("is_read").getAsInt() == 0)
                n++;
        return n;
    }

    /** The messages to a user, latest first. */
    static List<JsonObject> messagesTo(Store st, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : list(db(st), "messages"))
            if (m.get("uid").getAsString().equals(uid))
                l.add(m);
        l.sort(Comparator.comparingLong((JsonObject m) -> -m.get("time").getAsLong()).thenComparingInt(m -> -m.get("msg_id").getAsInt()));
        return l;
    }

    /** One page of my messages of type_id, latest first, with the unread counts; the page is then read. */
    static Object messageList(Req r) {
        String me = id(r.needUser());
        Store st = r.store;
        int type = r.num("type_id", 1);
        List<JsonObject> l = messagesTo(st, me);
        l.removeIf(m -> m.get("type_id").getAsInt() != type);
        StubServer.Raw out = paged(r, l, page -> {
            JsonObject data = new JsonObject();
            data.addProperty("praise_unRead", unread(st, me, 1));
            data.addProperty("attention_unRead", unread(st, me, 2));
            data.addProperty("system_unRead", unread(st, me, 4));
            data.add("list", arr(page, m -> {
                JsonObject o = m.deepCopy();
                String from = m.get("from").getAsString();
                JsonObject post = null;
                for (JsonObject p : list(db(st), "posts"))
                    if (p.get("id").getAsInt() == m.get("chat_id").getAsInt())
                        post = p;
                for (String k : new String[]{"title", "content", "img", "order_id"})
                    if (!o.has(k))
                        o.addProperty(k, "");
                if (post != null && o.get("img").getAsString().isEmpty())
                    o.addProperty("img", firstImage(post));
                o.addProperty("created_time", minute(m));
                JsonObject u = from.isEmpty() || st.user(from) == null ? new JsonObject() : listUser(st, from);
                if (!u.has("user_id"))
                    u.add("user_id", JsonNull.INSTANCE);
                o.add("user", u);
                return o;
            }));
            for (JsonObject m : page)
                m.addProperty("is_read", 1);
            return data;
        });
        return out;
    }

    static Object messageDelete(Req r) {
        String me = id(r.needUser());
        JsonArray all = db(r.store).getAsJsonArray("messages");
        for (int i = 0; i < all.size(); i++) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (m.get("msg_id").getAsInt() == r.num("msg_id", 0) && m.get("uid").getAsString().equals(me)) {
                all.remove(i);
                return new JsonObject();
            }
        }
        throw new StubServer.Fail(8, "消息不存在或已删除");
    }

    static void markRead(Store st, int msgId) {
        for (JsonObject m : list(db(st), "messages"))
            if (m.get("msg_id").getAsInt() == msgId)
                m.addProperty("is_read", 1);
    }

    /** My comments (floor_pid 0) and replies to floors, latest first, one page grouped by day: [{time, list}]. */
    static Object replyList(Req r) {
        String me = id(r.needUser());
        Store st = r.store;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : list(db(st), "floors")) {
            JsonObject post = byTid(st, f.get("tid").getAsInt());
            if (post == null)
                continue;
            List<JsonObject> mine = new ArrayList<>();
            if (f.get("user_id").getAsString().equals(me))
                mine.add(f);
            for (JsonObject rep : list(f, "replies"))
                if (rep.get("user_id").getAsString().equals(me))
                    mine.add(rep);
            for (JsonObject x : mine) {
                JsonObject o = new JsonObject();
                o.addProperty("floor_pid", x == f ? 0 : f.get("pid").getAsInt());
                o.add("pid", x.get("pid"));
                o.add("tid", f.get("tid"));
                o.add("content", x.get("content"));
                o.addProperty("created_time", minute(x));
                o.add("chat_id", post.get("id"));
                o.addProperty("img", firstImage(post));
                o.add("time", x.get("time"));
                l.add(o);
            }
        }
        l.sort(Comparator.comparingLong((JsonObject o) -> -o.get("time").getAsLong()));
        return paged(r, l, page -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject o : page)
                days.computeIfAbsent(day(o), k -> new JsonArray()).add(o);
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("time", e.getKey());
                g.add("list", e.getValue());
                out.add(g);
            }
            return out;
        });
    }

    // ---- the forum: bbs/index.php?m=native&c=read | c=post&a=replylist | c=post&a=doreply

    static List<JsonObject> floors(Store st, int tid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : list(db(st), "floors"))
            if (f.get("tid").getAsInt() == tid)
                l.add(f);
        l.sort(Comparator.comparingInt(f -> f.get("pid").getAsInt()));
        return l;
    }

    static StubServer.Raw forumOk(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", "success");
        o.add("data", data);
        return new StubServer.Raw(o);
    }

    static StubServer.Raw forumFail(String msg) {
        JsonObject o = new JsonObject();
        JsonArray m = new JsonArray();
        m.add(msg);
        o.addProperty("state", "fail");
        o.add("message", m);
        return new StubServer.Raw(o);
    }

    static int qnum(Map<String, String> m, String key) {
        try {
            return Integer.parseInt(m.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Who wrote it, as the forum's answers show it; is_LZ marks the post's author. */
    static JsonObject writer(Store st, JsonObject x, String postAuthor) {
        String uid = x.get("user_id").getAsString();
        JsonObject u = st.user(uid), o = new JsonObject();
        o.add("pid", x.get("pid"));
        o.addProperty("user_id", Integer.parseInt(uid));
        o.addProperty("app_uid", Integer.parseInt(uid));
        o.add("nickname", u.get("nickname"));
        o.add("portrait_parent_thumb", u.get("portrait_parent"));
        o.add("rank_level", u.get("rank_level"));
        o.addProperty("is_LZ", uid.equals(postAuthor) ? 1 : 0);
        o.addProperty("created_time", minute(x));
        o.add("content", x.get("content"));
        return o;
    }

    static JsonObject floor(Store st, JsonObject f, int lou, String postAuthor) {
        JsonObject o = writer(st, f, postAuthor);
        o.add("tid", f.get("tid"));
        o.addProperty("lou", lou);
        o.add("img_small", f.get("img"));
        o.add("img_big", f.get("img"));
        return o;
    }

    static Object forum(Req r) {
        String c = r.query.getOrDefault("c", ""), a = r.query.getOrDefault("a", "");
        Store st = r.store;
        if (r.form.containsKey("msg_id"))
            markRead(st, qnum(r.form, "msg_id"));
        boolean post = "post".equals(c);
        int tid = qnum(post && "doreply".equals(a) ? r.form : r.query, "tid");
        JsonObject p = byTid(st, tid);
        if (p == null)
            return forumFail("帖子不存在或已被删除");
        String author = p.get("user_id").getAsString();
        List<JsonObject> floors = floors(st, tid);
        if ("read".equals(c)) {
            int page = Math.max(1, qnum(r.query, "page")), from = Math.min(floors.size(), (page - 1) * FORUM_PAGE);
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(floors.size(), from + FORUM_PAGE); i++) {
                JsonObject f = floors.get(i), o = floor(st, f, i + 1, author), reply = new JsonObject();
                List<JsonObject> reps = list(f, "replies");
                reply.addProperty("total", reps.size());
                reply.add("list", arr(reps.subList(0, Math.min(2, reps.size())), x -> writer(st, x, author)));
                o.add("reply", reply);
                list.add(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("pageCount", (floors.size() + FORUM_PAGE - 1) / FORUM_PAGE);
            d.addProperty("replies", floors.size());
            d.add("threadList", list);
            return forumOk(d);
        }
        int pid = qnum(post && "doreply".equals(a) ? r.form : r.query, "pid");
        JsonObject f = null;
        for (JsonObject x : floors)
            if (x.get("pid").getAsInt() == pid)
                f = x;
            else if (post && "doreply".equals(a))
                for (JsonObject y : list(x, "replies"))
                    if (y.get("pid").getAsInt() == pid)
                        f = x; // a reply to a reply joins the floor it is in
        if (post && "replylist".equals(a)) {
            if (f == null)
                return forumFail("该楼层不存在或已被删除");
            List<JsonObject> reps = list(f, "replies");
            int page = Math.max(1, qnum(r.query, "page")), from = Math.min(reps.size(), (page - 1) * FORUM_PAGE);
            JsonObject d = new JsonObject();
            d.addProperty("pageCount", (reps.size() + FORUM_PAGE - 1) / FORUM_PAGE);
            d.add("floor_detail", floor(st, f, floors.indexOf(f) + 1, author));
            d.add("replyList", arr(reps.subList(from, Math.min(reps.size(), from + FORUM_PAGE)), x -> writer(st, x, author)));
            return forumOk(d);
        }
        if (post && "doreply".equals(a))
            return reply(r, p, floors, f, pid);
        return forumFail("不支持的操作");
    }

    /** pid 0: a new floor (comment) on the post; else a reply to floor pid. The photo rides in the text as [img]url[/img]. */
    static Object reply(Req r, JsonObject post, List<JsonObject> floors, JsonObject f, int pid) {
        Store st = r.store;
        JsonObject u = st.userBySid(r.form.getOrDefault("sid", ""));
        if (u == null || !id(u).equals(r.form.get("uid")) || !u.get("securityKey").getAsString().equals(r.form.get("securityKey")))
            return forumFail("您的账号已过期");
        if (pid != 0 && f == null)
            return forumFail("该楼层不存在或已被删除");
        String raw = r.form.getOrDefault("atc_content", ""), me = id(u), author = post.get("user_id").getAsString();
        Matcher m = IMG.matcher(raw);
        String img = m.find() ? m.group(1) : "", text = IMG.matcher(raw).replaceAll("").trim();
        if (text.isEmpty() && img.isEmpty())
            return forumFail("评论内容不能为空");
        int next = 0;
        for (JsonObject x : list(db(st), "floors")) {
            next = Math.max(next, x.get("pid").getAsInt());
            for (JsonObject y : list(x, "replies"))
                next = Math.max(next, y.get("pid").getAsInt());
        }
        JsonObject x = new JsonObject();
        x.addProperty("pid", next + 1);
        x.addProperty("user_id", me);
        x.addProperty("time", now());
        x.addProperty("content", text);
        JsonObject d, msg;
        if (f == null) {
            x.add("tid", post.get("bbs_tid"));
            x.addProperty("img", img);
            x.add("replies", new JsonArray());
            db(st).getAsJsonArray("floors").add(x);
            d = floor(st, x, floors.size() + 1, author);
            d.addProperty("replies_total", floors.size() + 1);
            msg = addMessage(st, author, 3, me);
        } else {
            f.getAsJsonArray("replies").add(x);
            d = writer(st, x, author);
            d.addProperty("replies_total", f.getAsJsonArray("replies").size());
            msg = addMessage(st, f.get("user_id").getAsString(), 3, me);
            if (msg != null)
                msg.add("floor_pid", f.get("pid"));
        }
        if (msg != null) {
            about(msg, post).add("pid", x.get("pid"));
            msg.addProperty("content", text.isEmpty() ? "[图片]" : text);
        }
        return forumOk(d);
    }
}
