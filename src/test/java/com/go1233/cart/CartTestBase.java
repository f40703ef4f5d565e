package com.go1233.cart;

import android.view.View;
import android.view.ViewGroup;

import com.go1233.AppTestBase;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.annotation.Config;


/** Helpers of the cart, address and checkout tests; a tall screen shows whole lists. */
@Config(qualifiers = "h2000dp")
public abstract class CartTestBase extends AppTestBase {

    /** Seckill prices follow the clock: the tests' goods sell at their plain prices. */
    @Before
    public void noSeckill() {
        for (JsonObject g : server.store.goods.values()) {
            g.remove("seckill");
        }
    }

    /** The row of a list that shows the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Puts a selected line of the goods into the user's cart on the server. */
    void addToCart(String goodsId, int number) {
        JsonObject line = new JsonObject();
        line.addProperty("rec_id", 100 + server.store.cart("1").size());
        line.addProperty("goods_id", goodsId);
        line.addProperty("goods_number", number);
        line.addProperty("goods_attr_id", "");
        line.addProperty("selected", 1);
        server.store.cart("1").add(line);
    }
}
