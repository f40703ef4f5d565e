// Stand-in backend for the app's server: the in-memory state (users, sessions, carts, goods),
// seeded from the JSON files in the data directory. Areas load further seed files with seed(name).
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    final File dir;
    private final Map<String, JsonElement> seeds = new HashMap<>();
    public final List<JsonObject> users = new ArrayList<>();
    /** sid -> user id */
    public final Map<String, String> sessions = new HashMap<>();
    /** user id -> cart items {rec_id, goods_id, goods_number, goods_attr_id, selected} */
    public final Map<String, JsonArray> carts = new HashMap<>();
    public final Map<String, JsonObject> goods = new LinkedHashMap<>();
    /** Every user's orders (bean.Order fields plus user_id, add_time, deleted...), see OrderApi. */
    public final List<JsonObject> orders = new ArrayList<>();

    Store(File dir) {
        this.dir = dir;
        for (JsonElement u : seed("users").getAsJsonArray())
            users.add(u.getAsJsonObject());
        for (JsonElement g : seed("goods").getAsJsonArray())
            goods.put(g.getAsJsonObject().get("id").getAsString(), g.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed("carts").getAsJsonObject().entrySet())
            carts.put(e.getKey(), e.getValue().getAsJsonArray());
    }

    /** The parsed seed file <dir>/<name>.json, read once and kept (so changes to it are state). */
    public JsonElement seed(String name) {
        return seeds.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, n + ".json").toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public JsonObject user(String uid) {
        for (JsonObject u : users)
            if (u.get("id").getAsString().equals(uid))
                return u;
        return null;
    }

    public JsonObject userByMobile(String mobile) {
        for (JsonObject u : users)
            if (u.get("mobile_phone").getAsString().equals(mobile))
                return u;
        return null;
    }

    public JsonObject userBySid(String sid) {
        String uid = sessions.get(sid);
        return uid == null ? null : user(uid);
    }

    /** Opens a session for the user and returns {"sid":..,"uid":..}. */
    public JsonObject newSession(JsonObject user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user.get("id").getAsString());
        JsonObject s = new JsonObject();
        s.addProperty("sid", sid);
        s.addProperty("uid", user.get("id").getAsString());
        return s;
    }

    /** The user as the app sees it (without the password). */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        return u;
    }

    public JsonArray cart(String uid) {
        return carts.computeIfAbsent(uid, k -> new JsonArray());
    }
}
