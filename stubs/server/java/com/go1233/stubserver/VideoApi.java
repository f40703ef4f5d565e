// Stand-in backend for the app's server: parenting videos (one page of them with their linked
// goods and share data) and their view / share counters. Seed: videos.
package com.go1233.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class VideoApi {

    static void register(StubServer s) {
        s.on("ECMobile/?url=/video/list", VideoApi::list);
        s.on("ECMobile/?url=/video/increment/scan", r -> count(r, "scan"));
        s.on("ECMobile/?url=/video/increment/forward", r -> count(r, "forward"));
    }

    /** VideoBeanResp: the video with link_goods as goods cells and what its share carries. */
    static List<JsonObject> list(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : r.store.seed("videos").getAsJsonArray())
            all.add(e.getAsJsonObject());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : r.page(all)) {
            JsonObject o = v.deepCopy();
            JsonArray goods = new JsonArray();
            for (JsonElement id : o.remove("goods_ids").getAsJsonArray())
                if (r.store.goods.containsKey(id.getAsString()))
                    goods.add(MallApi.simpleGoods(r.store.goods.get(id.getAsString())));
            o.add("link_goods", goods);
            JsonObject share = new JsonObject();
            share.add("title", v.get("title"));
            share.add("content", v.get("description"));
            share.add("img", v.get("img_url"));
            share.add("url", v.get("video_url"));
            o.add("share", share);
            out.add(o);
        }
        return out;
    }

    /** Counts one more view (scan) or share (forward) of video_id; answers the new counts. */
    static JsonObject count(Req r, String key) {
        for (JsonElement e : r.store.seed("videos").getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("video_id").getAsString().equals(r.str("video_id"))) {
                v.addProperty(key, v.get(key).getAsInt() + 1);
                JsonObject o = new JsonObject();
                o.add("scan", v.get("scan"));
                o.add("forward", v.get("forward"));
                return o;
            }
        }
        throw new StubServer.Fail(1, "视频不存在");
    }
}
