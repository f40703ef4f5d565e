/*
 * Drives the cart tab and the standalone cart screen with user 1's seeded cart, one line at 29.90
 * and one line of two at 99.00. The tests check totals, selection, the hand-off on settling,
 * clearing invalid goods and deleting lines. Totals and piece counts are read from the screen
 * texts, and the server's cart is checked after the deletes.
 */
package com.go1233.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.go1233.R;
import com.go1233.bean.CartGoods;
import com.go1233.mall.ui.ShopCarActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.order.ui.OrderPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends CartTestBase {

    private SlideMainActivity cartTab() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        main.findViewById(R.id.fl_shop).performClick();
        // 29.90 + 2 x 99.00
        waitFor(() -> texts(main).contains("合计：￥227.90"));
        return main;
    }

    /**
     * Finds a control inside the cart row that shows the goods name.
     */
    private static View goods(Activity activity, String name, int id) {
        return row(activity.findViewById(R.id.el_cart), name).findViewById(id);
    }

    @Test
    public void changingAQuantityChangesTheTotalAndSettlingPassesTheSelectedGoods() throws Exception {
        SlideMainActivity main = cartTab();
        goods(main, "新生儿加厚口水巾 10条装", R.id.tv_plus).performClick();
        // 227.90 + 29.90 = 257.80, and the settle count goes from 3 pieces to 4.
        waitFor(() -> texts(main).contains("合计：￥257.80"));
        waitFor(() -> texts(main).contains("结算(4)"));
        main.findViewById(R.id.tv_settle).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        // Both cart lines are passed on to the pay screen, the first now holding 2 pieces.
        ArrayList<CartGoods> chosen = next.getParcelableArrayListExtra("extra:select_goods");
        assertEquals(2, chosen.size());
        assertEquals(2, chosen.get(0).goods_number);
    }

    @Test
    public void theSelectionDecidesTheTotalAndWhatMayBeSettled() throws Exception {
        SlideMainActivity main = cartTab();
        goods(main, "新生儿加厚口水巾 10条装", R.id.cb_goods).performClick();
        // Unselecting the 29.90 line leaves 2 x 99.00 = 198.00 over 2 pieces.
        waitFor(() -> texts(main).contains("合计：￥198.00"));
        waitFor(() -> texts(main).contains("结算(2)"));
        main.findViewById(R.id.cb_all).performClick();
        // The select-all box puts the 29.90 line back.
        waitFor(() -> texts(main).contains("合计：￥227.90"));
        // the shop's box unselects both of its goods
        ViewGroup list = main.findViewById(R.id.el_cart);
        row(list, "小鱼母婴旗舰店").findViewById(R.id.cb_group).performClick();
        waitFor(() -> texts(main).contains("合计：￥0.00"));
        // With nothing selected, settling only shows a toast and starts no screen.
        main.findViewById(R.id.tv_settle).performClick();
        waitFor(() -> true);
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theDetailsCartClearsInvalidGoodsAndDeletesUntilEmpty() throws Exception {
        // Goods 108 joins the cart as an extra selected line.
        addToCart("108", 1);
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        // The cart is opened as its own screen, as it is from a goods detail.
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class, new Intent(main, ShopCarActivity.class)).setup().get();
        // the sold-out goods counts for nothing and may be cleared
        waitFor(() -> texts(cart).contains("失效"));
        waitFor(() -> texts(cart).contains("合计：￥227.90"));
        // The title bar's right control clears the invalid lines.
        cart.findViewById(R.id.tv_right).performClick();
        waitFor(() -> !texts(cart).contains("失效"));
        assertFalse(texts(cart).contains("清除失效"));
        goods(cart, "新生儿加厚口水巾 10条装", R.id.tv_delete).performClick();
        // Deleting the 29.90 line leaves 198.00.
        waitFor(() -> texts(cart).contains("合计：￥198.00"));
        goods(cart, "超薄透气纸尿裤 M码 64片", R.id.tv_delete).performClick();
        // Deleting the last valid line shows the empty-cart text.
        waitFor(() -> texts(cart).contains("购物车还是空的，去挑几件喜欢的宝贝吧"));
        assertEquals(0, server.store.cart("1").size());
        // going shopping closes the cart and with it the goods detail that opened it
        cart.findViewById(R.id.tv_go_shopping).performClick();
        // The empty cart's shopping button finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
        assertTrue(cart.isFinishing());
    }
}
