// Stand-in backend for the app's server: users (login with mobile + BASE64 password, profile
// field changes sent as SignField {id, value} lists).
package com.go1233.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class UserApi {
    /** SignField id -> user field. */
    static final Map<String, String> FIELDS = new HashMap<>();

    static {
        FIELDS.put("16", "device_token");
        FIELDS.put("17", "platform");
    }

    static void register(StubServer s) {
        s.on("ECMobile/?url=/user/login", UserApi::login);
        s.on("ECMobile/?url=/user/infoChange", UserApi::infoChange);
    }

    /** name = mobile, password = BASE64 of the password; answers {session{sid,uid}, user}. */
    static JsonObject login(Req r) {
        JsonObject u = r.store.userByMobile(r.str("name"));
        if (u == null || !u.get("password").getAsString().equals(decode(r.str("password"))))
            throw new StubServer.Fail(6, "手机号或密码错误");
        applyFields(u, r);
        JsonObject out = new JsonObject();
        out.add("session", r.store.newSession(u));
        out.add("user", Store.publicUser(u));
        return out;
    }

    /** Without a session (e.g. the push-token report at start) nothing is stored; with one it must be valid. */
    static JsonObject infoChange(Req r) {
        if (r.json.has("session"))
            applyFields(r.needUser(), r);
        JsonObject out = new JsonObject();
        out.add("jump_notice", JsonNull.INSTANCE);
        return out;
    }

    /** Stores the request's "field" list on the user; ids not mapped in FIELDS are ignored. */
    static void applyFields(JsonObject user, Req r) {
        if (!r.json.has("field") || !r.json.get("field").isJsonArray())
            return;
        for (JsonElement e : r.json.getAsJsonArray("field")) {
            JsonObject f = e.getAsJsonObject();
            String name = FIELDS.get(f.get("id").getAsString());
            if (name != null && f.has("value"))
                user.add(name, f.get("value"));
        }
    }

    private static String decode(String b64) {
        try {
            return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
