// Stand-in backend for the app's server: one parsed request. The form (or query) field "json"
// becomes a JSON object; its "session" object names the logged-in user.
package com.go1233.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final StubServer server;
    public final Store store;
    public final String method;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final JsonObject json;
    /** Raw body and its type, for multipart uploads (part name "file"). */
    public final byte[] body;
    public final String contentType;

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.store = server.store;
        method = ex.getRequestMethod();
        body = ex.getRequestBody().readAllBytes();
        contentType = ex.getRequestHeaders().getFirst("Content-Type");
        query = decode(ex.getRequestURI().getRawQuery());
        form = contentType != null && contentType.startsWith("multipart/") ? new HashMap<>()
                : decode(new String(body, StandardCharsets.UTF_8));
        String j = form.containsKey("json") ? form.get("json") : query.get("json");
        json = j == null || j.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(j).getAsJsonObject();
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty())
            return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A field of the json object as text, "" when absent or null. */
    public String str(String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public int num(String key, int def) {
        String s = str(key);
        try {
            return s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The logged-in user named by session.sid, or null when there is no session or it is unknown. */
    public JsonObject user() {
        JsonElement s = json.get("session");
        if (s == null || !s.isJsonObject() || !s.getAsJsonObject().has("sid"))
            return null;
        return store.userBySid(s.getAsJsonObject().get("sid").getAsString());
    }

    /** The logged-in user, or error 100 (the app then drops its session and opens login). */
    public JsonObject needUser() {
        JsonObject u = user();
        if (u == null)
            throw new StubServer.Fail(100, "登录已失效，请重新登录");
        return u;
    }

    /** The page of the list that "pagination":{"page":p,"count":c} asks for (defaults 1 and 10). */
    public <T> List<T> page(List<T> all) {
        JsonObject p = json.has("pagination") && json.get("pagination").isJsonObject()
                ? json.getAsJsonObject("pagination") : new JsonObject();
        int page = p.has("page") ? Math.max(1, p.get("page").getAsInt()) : 1;
        int count = p.has("count") ? Math.max(1, p.get("count").getAsInt()) : 10;
        int from = Math.min(all.size(), (page - 1) * count);
        return all.subList(from, Math.min(all.size(), from + count));
    }
}
