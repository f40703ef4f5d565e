// Stand-in backend for the app's server: the knowledge pages. Courses, can-eat / can-do lookups,
// vaccine reminders from the baby's birthday, nearby activities and organisations (apply, cancel)
// and grow plans (apply, confirm, cancel). Seeds and per-user state: courses.json, caneat.json,
// cando.json, vaccines.json, nearby.json, plans.json.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class KnowApi {

    static void register(StubServer s) {
        s.on("Education/?url=/bbBook/list", KnowApi::courseList);
        s.on("Education/?url=/bbBook/detail", KnowApi::courseDetail);
        s.on("Education/?url=/bbBook/praise/yes", r -> coursePraise(r, true));
        s.on("Education/?url=/bbBook/praise/no", r -> coursePraise(r, false));
        s.on("Education/?url=/searchKeywords", r -> r.store.seed("courses").getAsJsonObject().get("keywords"));
        s.on("Education/?url=/search", KnowApi::courseSearch);
        s.on("Education/?url=/eatOrNot/category", r -> {
            JsonObject o = new JsonObject();
            o.add("eat", categories(r, "caneat", false));
            o.add("forbidden", categories(r, "caneat", true));
            return o;
        });
        s.on("Education/?url=/doOrNot/category", r -> categories(r, "cando", false));
        for (String[] k : new String[][]{{"eatOrNot", "caneat"}, {"doOrNot", "cando"}}) {
            String seed = k[1];
            s.on("Education/?url=/" + k[0] + "/list", r -> items(r, seed, false));
            s.on("Education/?url=/" + k[0] + "/search", r -> items(r, seed, true));
            s.on("Education/?url=/" + k[0] + "/detail", r -> {
                JsonObject item = byId(r.store.seed(seed).getAsJsonObject(), "items", "id", r.str("id"), "没有找到该条目");
                item.addProperty("count", item.get("count").getAsInt() + 1);
                return item;
            });
            s.on("Education/?url=/" + k[0] + "/searchKeywords", r -> hotWords(r, seed));
        }
        s.on("Education/?url=/vaccine/home", KnowApi::vaccineHome);
        s.on("Education/?url=/vaccine/detail", r -> vaccine(r.store, vaccineById(r), r.user()));
        s.on("Education/?url=/vaccine/confirmOrNot/yes", r -> vaccineDone(r, true));
        s.on("Education/?url=/vaccine/confirmOrNot/no", r -> vaccineDone(r, false));
        s.on("Education/?url=/familyActivities/nearby", r -> nearby(r, -1));
        s.on("Education/?url=/familyActivities/nearby/activitiy", r -> nearby(r, 0));
        s.on("Education/?url=/familyActivities/nearby/organization", r -> nearby(r, 1));
        s.on("Education/?url=/familyActivities/nearbyDetail", r -> record(r, byId(near(r), "records", "id", r.str("record_id"), "该活动不存在")));
        s.on("Education/?url=/familyActivities/create", r -> apply(r, true));
        s.on("Education/?url=/familyActivities/delete", r -> apply(r, false));
        s.on("ECMobile/?url=/user/my_activity", KnowApi::myActivities);
        s.on("Education/?url=/bbGrowthPlan/detail", r -> byId(plans(r), "plans", "plan_id", r.str("plan_id"), "该成长计划不存在").get("tasks"));
        s.on("Education/?url=/bbGrowthPlan/create", r -> plan(r, 0, 1));
        s.on("Education/?url=/bbGrowthPlan/confirm", r -> plan(r, 1, 2));
        s.on("Education/?url=/bbGrowthPlan/delete", r -> plan(r, -1, 0));
        s.on("ECMobile/?url=/user/my_plan", KnowApi::myPlans);
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key))
            l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject byId(JsonObject seed, String key, String idKey, String id, String missing) {
        for (JsonObject o : list(seed, key))
            if (o.get(idKey).getAsString().equals(id))
                return o;
        throw new StubServer.Fail(404, missing);
    }

    /** The per-user part of a seed: seed[key][uid], made on first use (an array, or an object). */
    static JsonElement mine(JsonObject seed, String key, String uid, boolean array) {
        JsonObject all = seed.getAsJsonObject(key);
        if (!all.has(uid))
            all.add(uid, array ? new JsonArray() : new JsonObject());
        return all.get(uid);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- courses (age = CourseTab 0..3, category = CourseCategory 0..21)

    static JsonObject courseInfo(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "description", "pageviews", "praise_count"})
            o.add(k, c.get(k));
        return o;
    }

    static Object courseList(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list(r.store.seed("courses").getAsJsonObject(), "courses"))
            if (c.get("age").getAsInt() == r.num("age", 0) && c.get("category").getAsInt() == r.num("category", 0))
                l.add(courseInfo(c));
        return r.page(l);
    }

    /** filter {keywords, age, category}: the keywords in a course's title or description; age and category when given. */
    static Object courseSearch(Req r) {
        JsonObject f = r.json.has("filter") ? r.json.getAsJsonObject("filter") : new JsonObject();
        String kw = f.has("keywords") ? f.get("keywords").getAsString().trim() : "";
        String age = f.has("age") ? f.get("age").getAsString() : "", cat = f.has("category") ? f.get("category").getAsString() : "";
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list(r.store.seed("courses").getAsJsonObject(), "courses"))
            if ((c.get("title").getAsString().contains(kw) || c.get("description").getAsString().contains(kw))
                    && (age.isEmpty() || age.equals(c.get("age").getAsString()))
                    && (cat.isEmpty() || cat.equals(c.get("category").getAsString())))
                l.add(courseInfo(c));
        return r.page(l);
    }

    /** {title, content, content_images}; each reading counts a page view. */
    static Object courseDetail(Req r) {
        JsonObject c = byId(r.store.seed("courses").getAsJsonObject(), "courses", "id", r.str("id"), "该课程不存在");
        c.addProperty("pageviews", c.get("pageviews").getAsInt() + 1);
        JsonObject o = new JsonObject();
        o.add("title", c.get("title"));
        o.add("content", c.get("content"));
        o.add("content_images", c.get("content_images"));
        return o;
    }

    static Object coursePraise(Req r, boolean yes) {
        JsonObject seed = r.store.seed("courses").getAsJsonObject();
        String uid = r.needUser().get("id").getAsString(), id = r.str("book_id");
        JsonObject c = byId(seed, "courses", "id", id, "该课程不存在");
        JsonArray praised = mine(seed, "praised", uid, true).getAsJsonArray();
        JsonPrimitive p = new JsonPrimitive(id);
        if (yes == praised.contains(p))
            throw new StubServer.Fail(1, yes ? "您已经赞过了" : "您还没有赞过");
        if (yes)
            praised.add(p);
        else
            praised.remove(p);
        c.addProperty("praise_count", c.get("praise_count").getAsInt() + (yes ? 1 : -1));
        JsonObject o = new JsonObject();
        o.add("praise_count", c.get("praise_count"));
        return o;
    }

    // ---- can eat / can do (seed caneat or cando: categories {cat_id, title, icon, sort, forbidden}, items)

    static JsonArray categories(Req r, String seed, boolean forbidden) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list(r.store.seed(seed).getAsJsonObject(), "categories"))
            if (forbidden == (c.has("forbidden") && c.get("forbidden").getAsBoolean()))
                l.add(c);
        l.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** One page (15 a page, as the app asks) of a category's items (cat_id), or of the items whose name holds keywords. */
    static Object items(Req r, String seed, boolean search) {
        String kw = r.str("keywords").trim();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : list(r.store.seed(seed).getAsJsonObject(), "items"))
            if (search ? !kw.isEmpty() && (i.get("title").getAsString().contains(kw) || i.has("alias") && i.get("alias").getAsString().contains(kw))
                    : i.get("category").getAsString().equals(r.str("cat_id")))
                l.add(i);
        if (search)
            l.sort(Comparator.comparingInt(i -> -i.get("count").getAsInt()));
        return r.page(l);
    }

    /** The names of the 8 most looked-up items. */
    static Object hotWords(Req r, String seed) {
        List<JsonObject> l = list(r.store.seed(seed).getAsJsonObject(), "items");
        l.sort(Comparator.comparingInt(i -> -i.get("count").getAsInt()));
        JsonArray a = new JsonArray();
        for (JsonObject i : l.subList(0, Math.min(8, l.size()))) {
            JsonObject w = new JsonObject();
            w.add("title", i.get("title"));
            a.add(w);
        }
        return a;
    }

    // ---- vaccines: each is due at birthday + days; baby_status 0 overdue, 1 to come, 2 done

    static long birthday(JsonObject user) {
        JsonObject baby = user != null && user.has("baby") && user.get("baby").isJsonObject() ? user.getAsJsonObject("baby") : null;
        return baby != null && baby.has("birthday") && !baby.get("birthday").isJsonNull() ? baby.get("birthday").getAsLong() : 0;
    }

    static LocalDate date(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static JsonObject vaccineById(Req r) {
        return byId(r.store.seed("vaccines").getAsJsonObject(), "vaccines", "id", r.str("id"), "该疫苗不存在");
    }

    static JsonObject vaccine(Store st, JsonObject v, JsonObject user) {
        JsonObject o = v.deepCopy();
        long birthday = birthday(user), time = birthday + v.get("days").getAsLong() * 86400;
        o.remove("days");
        o.addProperty("time", birthday > 0 ? time : 0);
        boolean done = user != null && mine(st.seed("vaccines").getAsJsonObject(), "done", user.get("id").getAsString(), true)
                .getAsJsonArray().contains(v.get("id"));
        o.addProperty("baby_status", done ? 2 : birthday > 0 && date(time).isBefore(LocalDate.now()) ? 0 : 1);
        return o;
    }

    static Object vaccineHome(Req r) {
        JsonObject u = r.needUser();
        long birthday = birthday(u);
        if (birthday <= 0)
            throw new StubServer.Fail(1, "请先设置宝宝的生日");
        LocalDate born = date(birthday), today = LocalDate.now();
        Period age = Period.between(born, today);
        JsonObject o = new JsonObject();
        JsonArray all = new JsonArray();
        JsonObject next = null;
        for (JsonObject v : list(r.store.seed("vaccines").getAsJsonObject(), "vaccines")) {
            JsonObject item = vaccine(r.store, v, u);
            all.add(item);
            if (next == null && item.get("baby_status").getAsInt() == 1)
                next = item;
        }
        o.add("user_id", u.get("id"));
        o.addProperty("baby_birthday", born.toString());
        o.addProperty("baby_age", born.isAfter(today) ? "未出生" : age.getYears() > 0
                ? age.getYears() + "岁" + age.getMonths() + "个月" : age.getMonths() + "个月" + age.getDays() + "天");
        o.addProperty("next_vaccine_id", next == null ? "" : next.get("id").getAsString());
        o.addProperty("next_vaccine_date", next == null ? "" : date(next.get("time").getAsLong()).toString());
        o.addProperty("next_vaccine_timespan", next == null ? "0天"
                : ChronoUnit.DAYS.between(today, date(next.get("time").getAsLong())) + "天");
        o.add("vaccine_status", all);
        return o;
    }

    static Object vaccineDone(Req r, boolean yes) {
        JsonObject u = r.needUser(), v = vaccineById(r);
        JsonArray done = mine(r.store.seed("vaccines").getAsJsonObject(), "done", u.get("id").getAsString(), true).getAsJsonArray();
        if (yes == done.contains(v.get("id")))
            throw new StubServer.Fail(2, yes ? "该疫苗已标记为接种完成" : "该疫苗还没有标记接种");
        if (yes)
            done.add(v.get("id"));
        else
            done.remove(v.get("id"));
        return vaccine(r.store, v, u);
    }

    // ---- nearby (nearby_type 0 activity, 1 organisation; location "lng,lat", the app works out the distance)

    static JsonObject near(Req r) {
        return r.store.seed("nearby").getAsJsonObject();
    }

    /**
     * apply_status for the user, as the detail screen reads it (bean.ApplyState): 0 not applied (may
     * apply), 1 applied and the activity is over (nothing left to do), 2 applied (may cancel).
     */
    static JsonObject record(Req r, JsonObject rec) {
        JsonObject o = rec.deepCopy(), u = r.user();
        boolean applied = u != null && mine(near(r), "applied", u.get("id").getAsString(), true).getAsJsonArray().contains(rec.get("id"));
        o.addProperty("apply_status", !applied ? 0 : rec.get("date_expired").getAsLong() < now() ? 1 : 2);
        return o;
    }

    /** type -1: every record; 0 activities, 1 organisations, with is_recommend as asked. */
    static Object nearby(Req r, int type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject rec : list(near(r), "records"))
            if (type < 0 || rec.get("nearby_type").getAsInt() == type && rec.get("is_recommend").getAsInt() == r.num("is_recommend", 1))
                l.add(record(r, rec));
        return r.page(l);
    }

    static Object apply(Req r, boolean yes) {
        String uid = r.needUser().get("id").getAsString();
        JsonObject rec = byId(near(r), "records", "id", r.str("record_id"), "该活动不存在");
        JsonArray applied = mine(near(r), "applied", uid, true).getAsJsonArray();
        if (yes && rec.get("date_expired").getAsLong() < now())
            throw new StubServer.Fail(1, "活动已结束，不能报名");
        if (yes == applied.contains(rec.get("id")))
            throw new StubServer.Fail(2, yes ? "您已经报过名了" : "您还没有报名");
        if (yes)
            applied.add(rec.get("id"));
        else
            applied.remove(rec.get("id"));
        return record(r, rec);
    }

    static Object myActivities(Req r) {
        String uid = r.needUser().get("id").getAsString();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject rec : list(near(r), "records"))
            if (mine(near(r), "applied", uid, true).getAsJsonArray().contains(rec.get("id")))
                l.add(record(r, rec));
        return r.page(l);
    }

    // ---- grow plans ("joined": uid -> {plan_id: 1 taking part, 2 done})

    static JsonObject plans(Req r) {
        return r.store.seed("plans").getAsJsonObject();
    }

    /** Moves my plan_id from state from to state to (from -1: any joined state, to 0: leave the plan). */
    static Object plan(Req r, int from, int to) {
        String uid = r.needUser().get("id").getAsString();
        JsonObject p = byId(plans(r), "plans", "plan_id", r.str("plan_id"), "该成长计划不存在");
        JsonObject joined = mine(plans(r), "joined", uid, false).getAsJsonObject();
        String id = p.get("plan_id").getAsString();
        int now = joined.has(id) ? joined.get(id).getAsInt() : 0;
        if (from >= 0 && now != from || from < 0 && now == 0)
            throw new StubServer.Fail(1, now == 2 ? "该计划已经完成了" : now == 1 ? "您已经参加了该计划" : from < 0 ? "您还没有参加该计划" : "请先参加该计划");
        if (to == 0)
            joined.remove(id);
        else
            joined.addProperty(id, to);
        if (now == 0 || to == 0)
            p.addProperty("joinnum", p.get("joinnum").getAsInt() + (to == 0 ? -1 : 1));
        JsonObject o = new JsonObject();
        o.addProperty("apply_status", to);
        return o;
    }

    static Object myPlans(Req r) {
        String uid = r.needUser().get("id").getAsString();
        JsonObject joined = mine(plans(r), "joined", uid, false).getAsJsonObject();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : list(plans(r), "plans"))
            if (joined.has(p.get("plan_id").getAsString())) {
                JsonObject o = p.deepCopy();
                o.remove("tasks");
                o.addProperty("rec_id", l.size() + 1);
                o.add("apply_status", joined.get(p.get("plan_id").getAsString()));
                l.add(o);
            }
        return r.page(l);
    }
}
