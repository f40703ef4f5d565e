// Stand-in backend for the app's server: the message centre (order, service, red packet and points,
// offers, platform notices), its lists and unread counts. Messages are in messages.json (uid "" =
// everyone) plus those the order flow adds; each keeps the users who have read it. The community's
// (kind 5) are the community store's, counted in its row and the total. Also each user's
// account with the chat service (hx_uname / hx_upwd, and hx_sname, the service's account), which
// the user card (login, user/info) carries.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {
    static final int TYPE_ORDER = 1, TYPE_RED = 3;
    /** The key MsgListBiz reads for each type_id. */
    static final String[] LIST_KEYS = {"", "order_msg_list", "customer_msg_list", "discount_msg_list", "act_msg_list", "", "platform_msg_list"};

    static void register(StubServer s) {
        s.on("ECMobile/?url=/user/message/center", MessageApi::center);
        s.on("ECMobile/?url=/user/message/list", MessageApi::list);
        s.on("ECMobile/?url=/user/message/unreadCount", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("unread_cnt", unread(r.store, uid(r), r.num("type_id", 0)));
            return out;
        });
        for (JsonObject u : s.store.users)
            chatAccount(u);
        // users registered later get theirs with their card; another user's card hides it
        s.on("ECMobile/?url=/user/info", r -> {
            JsonObject me = r.user();
            if (me != null)
                chatAccount(me);
            JsonObject out = UserApi.info(r);
            if (UserApi.other(r))
                for (String k : new String[]{"hx_uname", "hx_upwd", "hx_sname"})
                    out.remove(k);
            return out;
        });
    }

    /** The customer service's chat account. */
    static final String SERVICE = "go1233_service";

    /** Gives a user a chat account on first use: a name from the id and a password derived from it. */
    static void chatAccount(JsonObject u) {
        if (u.has("hx_uname"))
            return;
        String id = u.get("id").getAsString();
        u.addProperty("hx_uname", "go1233_u" + id);
        u.addProperty("hx_upwd", OrderApi.sign("chat" + id).substring(0, 16));
        u.addProperty("hx_sname", SERVICE);
    }

    static JsonObject db(Store s) {
        return s.seed("messages").getAsJsonObject();
    }

    /** The logged-in user's id, "" when nobody is logged in (these paths work without a login). */
    static String uid(Req r) {
        JsonObject u = r.user();
        return u == null ? "" : u.get("id").getAsString();
    }

    /** Messages of type (0 = any) a user sees, newest first. */
    static List<JsonObject> visible(Store s, String uid, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db(s).getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = m.get("uid").getAsString();
            if ((to.isEmpty() || to.equals(uid)) && (type == 0 || m.get("type_id").getAsInt() == type))
                out.add(0, m);
        }
        return out;
    }

    static boolean isRead(JsonObject m, String uid) {
        for (JsonElement e : m.getAsJsonArray("read_by"))
            if (e.getAsString().equals(uid))
                return true;
        return false;
    }

    /** Unread messages of type (0 = any, the community's counted in); nobody logged in has none. */
    static int unread(Store s, String uid, int type) {
        int n = 0;
        if (!uid.isEmpty())
            for (JsonObject m : visible(s, uid, type))
                if (!isRead(m, uid))
                    n++;
        if (type == 0 || type == 5)
            for (JsonObject m : CommunityApi.messagesTo(s, uid))
                n += m.get("is_read").getAsInt() == 0 ? 1 : 0;
        return n;
    }

    /** [bean.resp.MessageModule]: each kind with its unread count and latest message. */
    static JsonArray center(Req r) {
        String uid = uid(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : db(r.store).getAsJsonArray("modules")) {
            JsonObject mod = e.getAsJsonObject().deepCopy();
            boolean club = mod.get("type_id").getAsInt() == 5;
            List<JsonObject> l = club ? CommunityApi.messagesTo(r.store, uid) : visible(r.store, uid, mod.get("type_id").getAsInt());
            mod.addProperty("unread_cnt", unread(r.store, uid, mod.get("type_id").getAsInt()));
            mod.addProperty("latest_content", l.isEmpty() ? "暂无消息" : l.get(0).get("content").getAsString());
            mod.addProperty("latest_time", l.isEmpty() ? "" : club ? OrderApi.fmt(l.get(0).get("time").getAsLong()) : l.get(0).get("created_time").getAsString());
            out.add(mod);
        }
        return out;
    }

    /** One page of a kind's messages (bean.resp.MsgListItemResp) under the key its type reads; the page is then read. */
    static JsonObject list(Req r) {
        String uid = uid(r);
        int type = r.num("type_id", 1);
        JsonObject out = new JsonObject();
        for (String k : LIST_KEYS)
            if (!k.isEmpty())
                out.add(k, new JsonArray());
        if (type < 1 || type >= LIST_KEYS.length || LIST_KEYS[type].isEmpty())
            return out;
        JsonArray items = out.getAsJsonArray(LIST_KEYS[type]);
        for (JsonObject m : r.page(visible(r.store, uid, type))) {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"title", "content", "img", "created_time", "order_sn"})
                v.add(k, m.has(k) ? m.get(k) : JsonNull.INSTANCE);
            JsonObject jump = new JsonObject();
            jump.add("jump_api", m.has("jump_api") ? m.get("jump_api") : JsonNull.INSTANCE);
            v.add("jump_api", jump);
            items.add(v);
            if (!uid.isEmpty() && !isRead(m, uid))
                m.getAsJsonArray("read_by").add(uid);
        }
        return out;
    }

    /** A message to one user about an order (opens the order when tapped). */
    static void add(Store s, String uid, int type, String title, String content, JsonObject order) {
        JsonArray all = db(s).getAsJsonArray("messages");
        int id = 0;
        for (JsonElement e : all)
            id = Math.max(id, e.getAsJsonObject().get("msg_id").getAsInt());
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", id + 1);
        m.addProperty("uid", uid);
        m.addProperty("type_id", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.add("img", order.getAsJsonArray("goods_list").get(0).getAsJsonObject().getAsJsonObject("img").get("thumb"));
        m.addProperty("created_time", OrderApi.fmt(OrderApi.now()));
        m.add("order_sn", order.get("order_sn"));
        JsonObject api = new JsonObject(), p = new JsonObject();
        api.addProperty("interface_name", "order");
        p.add("order_id", order.get("id"));
        api.add("parameter", p);
        m.add("jump_api", api);
        m.add("read_by", new JsonArray());
        all.add(m);
    }

    /** A notification (the community's notice list, type 4) about an order; tapped it opens the logistics (type 5) of a shipped order, else the order (type 10). */
    static void notice(Store s, String uid, String title, String content, JsonObject order) {
        JsonObject m = CommunityApi.addMessage(s, uid, 4, "");
        if (m == null)
            return;
        m.addProperty("type", order.get("order_status").getAsInt() == OrderApi.SHIPPED ? 5 : 10);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("order_id", order.get("id").getAsString());
        m.add("img", order.getAsJsonArray("goods_list").get(0).getAsJsonObject().getAsJsonObject("img").get("thumb"));
    }
}
