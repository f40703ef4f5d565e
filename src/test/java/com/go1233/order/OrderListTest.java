/*
 * Checks the two ways the user tab opens my orders. The order row opens page 0, which shows
 * several kinds of orders, and the tile at grid position 2 opens page 3 holding only order 1001.
 * Both tests build the main screen, log in, switch to the user tab with fl_my, wait for its views,
 * then take the next started screen.
 */
package com.go1233.order;

import android.support.v4.view.ViewPager;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.order.ui.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderListTest extends AppTestBase {

    @Test
    public void theUserTabsOrderRowOpensAllOrders() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        main.findViewById(R.id.fl_my).performClick();
        // The user tab's views exist only after switching to it, so the test waits before
        // clicking.
        waitFor(() -> main.findViewById(R.id.rl_order) != null);
        main.findViewById(R.id.rl_order).performClick();
        MyOrderActivity orders = next(main, MyOrderActivity.class);
        ViewPager pager = orders.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        waitFor(() -> texts(orders).contains("婴儿纯棉连体衣 三件装"));
        waitFor(() -> texts(orders).contains("宝宝学饮杯 带手柄防呛"));
    }

    @Test
    public void aTileOpensItsPageWithOnlyThoseOrders() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        main.findViewById(R.id.fl_my).performClick();
        waitFor(() -> main.findViewById(R.id.gv_my_order) != null);
        // the third tile, "to receive"
        android.widget.GridView tiles = main.findViewById(R.id.gv_my_order);
        tiles.performItemClick(null, 2, 2);
        MyOrderActivity orders = next(main, MyOrderActivity.class);
        assertEquals(3, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
        android.widget.ListView shipped = OrderDetailTest.currentList(orders);
        waitFor(() -> OrderDetailTest.shows(shipped, "1001"));
        // Orders 1002 to 1005 must all be absent from this page.
        for (String other : new String[]{"1002", "1003", "1004", "1005"}) {
            assertTrue(!OrderDetailTest.shows(shipped, other));
        }
    }
}
