/*
 * Follows a shipped order's detail to its logistics screen and back. The logistics list holds a
 * header row followed by the steps, newest first, and its view-order button fetches the order
 * before starting that order's detail.
 */
package com.go1233.order;

import android.content.Intent;
import android.widget.ListView;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.bean.LogisticsItem;
import com.go1233.order.ui.MyOrderActivity;
import com.go1233.order.ui.OrderDetailActivity;
import com.go1233.order.ui.OrderLogisticActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderLogisticTest extends AppTestBase {

    @Test
    public void aShippedOrdersLogisticsListTheStepsNewestFirst() throws Exception {
        MyOrderActivity orders = OrderDetailTest.myOrders(3);
        OrderDetailActivity detail = OrderDetailTest.openOrder(orders, OrderDetailTest.currentList(orders), "1001");
        waitFor(() -> texts(detail).contains("婴儿纯棉连体衣 三件装"));
        detail.findViewById(R.id.tv_view_logistics).performClick();
        // The logistics screen is started with a plain start, so its intent comes from
        // getNextStartedActivity.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        OrderLogisticActivity logistic = Robolectric.buildActivity(OrderLogisticActivity.class, intent).setup().get();
        waitFor(() -> texts(logistic).contains("运单编号：SF1024300188"));
        waitFor(() -> texts(logistic).contains("顺丰速运"));
        waitFor(() -> texts(logistic).contains("物流信息"));
        ListView steps = logistic.findViewById(R.id.lv_daily_ten);
        // one header, then the four steps
        assertEquals(5, steps.getAdapter().getCount());
        // Index 1, the first row after the header, is the newest step; index 4, the last, is the
        // oldest.
        assertEquals("【杭州市】快件正在派送中，派送员：王师傅 13900000000", ((LogisticsItem) steps.getAdapter().getItem(1)).context);
        assertEquals("订单已付款，等待商家发货", ((LogisticsItem) steps.getAdapter().getItem(4)).context);
        // "view order" fetches the order and opens its detail
        logistic.findViewById(R.id.cart_total_num_tv).performClick();
        // The detail is started only once the order fetch returns, so the test waits until a start
        // is queued.
        waitFor(() -> shadowOf(logistic).peekNextStartedActivity() != null);
        Intent back = shadowOf(logistic).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), back.getComponent().getClassName());
        // The fetched order travels as a Parcelable under extra:order_info, carrying its order
        // number.
        assertEquals("20240301093000101", ((com.go1233.bean.Order) back.getParcelableExtra("extra:order_info")).order_sn);
    }
}
