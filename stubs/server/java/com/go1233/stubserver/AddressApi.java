// Stand-in backend for the app's server: each user's delivery addresses (list, add, edit, set the
// default, delete), seeded from addresses.json.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AddressApi {

    static void register(StubServer s) {
        s.on("ECMobile/?url=/address/list", AddressApi::list);
        s.on("ECMobile/?url=/address/add", AddressApi::add);
        s.on("ECMobile/?url=/address/update", AddressApi::update);
        s.on("ECMobile/?url=/address/delete", AddressApi::delete);
    }

    static JsonArray of(Store store, String uid) {
        JsonObject all = store.seed("addresses").getAsJsonObject();
        if (!all.has(uid))
            all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    static String uid(Req r) {
        return r.needUser().get("id").getAsString();
    }

    /** The default address first, then the others as added. */
    static JsonArray list(Req r) {
        JsonArray out = new JsonArray();
        JsonArray mine = of(r.store, uid(r));
        for (JsonElement e : mine)
            if (e.getAsJsonObject().get("default_address").getAsInt() == 1)
                out.add(e);
        for (JsonElement e : mine)
            if (e.getAsJsonObject().get("default_address").getAsInt() != 1)
                out.add(e);
        return out;
    }

    static JsonObject add(Req r) {
        JsonArray mine = of(r.store, uid(r));
        if (mine.size() >= 20)
            throw new StubServer.Fail(1, "收货地址最多保存20个");
        JsonObject a = check(r.json.getAsJsonObject("address"));
        int max = 0;
        for (java.util.Map.Entry<String, JsonElement> en : r.store.seed("addresses").getAsJsonObject().entrySet())
            for (JsonElement e : en.getValue().getAsJsonArray())
                max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        a.addProperty("id", String.valueOf(max + 1));
        mine.add(a);
        setDefault(mine, mine.size() == 1 || a.get("default_address").getAsInt() == 1 ? a : null);
        return new JsonObject();
    }

    static JsonObject update(Req r) {
        JsonArray mine = of(r.store, uid(r));
        JsonObject in = r.json.getAsJsonObject("address");
        JsonObject a = find(r.store, uid(r), in.has("id") ? in.get("id").getAsString() : "");
        if (a == null)
            throw new StubServer.Fail(1, "收货地址不存在");
        JsonObject merged = a.deepCopy();
        for (String k : new String[]{"name", "mobile", "province", "city", "district", "address", "default_address"})
            if (in.has(k) && !in.get(k).isJsonNull())
                merged.add(k, in.get(k));
        JsonObject c = check(merged);
        boolean wasDefault = a.get("default_address").getAsInt() == 1;
        for (String k : c.keySet())
            a.add(k, c.get(k));
        setDefault(mine, a.get("default_address").getAsInt() == 1 || wasDefault ? a : null);
        return new JsonObject();
    }

    static JsonObject delete(Req r) {
        JsonArray mine = of(r.store, uid(r));
        JsonObject a = find(r.store, uid(r), r.str("address_id"));
        if (a == null)
            throw new StubServer.Fail(1, "收货地址不存在");
        mine.remove(a);
        if (a.get("default_address").getAsInt() == 1 && mine.size() > 0)
            setDefault(mine, mine.get(0).getAsJsonObject());
        return new JsonObject();
    }

    /** The fields a user must fill in; answers the cleaned address. */
    static JsonObject check(JsonObject in) {
        if (in == null)
            throw new StubServer.Fail(1, "请填写收货地址");
        JsonObject a = new JsonObject();
        for (String k : new String[]{"name", "mobile", "province", "city", "district", "address"})
            a.addProperty(k, in.has(k) && !in.get(k).isJsonNull() ? in.get(k).getAsString().trim() : "");
        a.addProperty("default_address", in.has("default_address") ? in.get("default_address").getAsInt() : 0);
        if (a.get("name").getAsString().isEmpty())
            throw new StubServer.Fail(1, "请填写收货人姓名");
        if (!a.get("mobile").getAsString().matches("1\\d{10}"))
            throw new StubServer.Fail(1, "请填写正确的手机号码");
        if (a.get("province").getAsString().isEmpty() || a.get("city").getAsString().isEmpty())
            throw new StubServer.Fail(1, "请选择所在地区");
        if (a.get("address").getAsString().isEmpty())
            throw new StubServer.Fail(1, "请填写详细地址");
        return a;
    }

    /** Makes def the only default address (null: keeps the current one). */
    static void setDefault(JsonArray mine, JsonObject def) {
        if (def == null)
            return;
        for (JsonElement e : mine)
            e.getAsJsonObject().addProperty("default_address", e == def ? 1 : 0);
    }

    static JsonObject find(Store store, String uid, String id) {
        for (JsonElement e : of(store, uid))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /** The default address, or null when the user has none. */
    static JsonObject defaultOf(Store store, String uid) {
        for (JsonElement e : of(store, uid))
            if (e.getAsJsonObject().get("default_address").getAsInt() == 1)
                return e.getAsJsonObject();
        return null;
    }

    static String full(JsonObject a) {
        return a.get("province").getAsString() + a.get("city").getAsString() + a.get("district").getAsString() + a.get("address").getAsString();
    }
}
