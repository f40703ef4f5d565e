// Stand-in backend for the app's server: the logged-in user's shopping cart.
package com.go1233.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CartApi {

    static void register(StubServer s) {
        s.on("ECMobile/?url=/cart/number", CartApi::number);
    }

    /** {"number": total quantity in the cart}. */
    static JsonObject number(Req r) {
        int n = 0;
        for (JsonElement e : r.store.cart(r.needUser().get("id").getAsString()))
            n += e.getAsJsonObject().get("goods_number").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("number", n);
        return out;
    }
}
