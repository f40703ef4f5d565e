/*
 * Covers refunds on an order's goods: applying from the order detail, seeing the refund on the
 * pager's last page, cancelling it from its detail screen, and changing one already in progress.
 * The refund form opens popups for type and reason, read back through the application's latest
 * popup window, and submits through a button found by a numeric id. Results are checked on screen
 * and in the server store's order goods, where refund_status and ref_id record the refund.
 */
package com.go1233.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.order.adapter.OrderPagerAdapter;
import com.go1233.order.ui.MyOrderActivity;
import com.go1233.order.ui.OrderDetailActivity;
import com.go1233.order.ui.RefundActivity;
import com.go1233.order.ui.RefundDetailActiivty;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefundTest extends AppTestBase {

    static PopupWindow popup() {
        // Returns the popup the application showed most recently, so it must be called right after
        // the tap that opens it.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The refunds page (the pager's last) and its list. */
    static RecyclerView refunds(MyOrderActivity orders) throws Exception {
        ViewPager pager = orders.findViewById(R.id.view_pager);
        // Index 5 is the refunds page; the list is read from the adapter's refundsFragment field
        // and unwrapped from RefreshRecyclerView to its RecyclerView.
        pager.setCurrentItem(5);
        waitFor(() -> true);
        RefreshRecyclerView list = ((OrderPagerAdapter) pager.getAdapter()).refundsFragment.getView().findViewById(R.id.rgv_mall_data);
        return list.getRefreshView();
    }

    @Test
    public void aRefundAppliedFromAnOrderIsListedAndThenCancelled() throws Exception {
        MyOrderActivity orders = OrderDetailTest.myOrders(2);
        OrderDetailActivity detail = OrderDetailTest.openOrder(orders, OrderDetailTest.currentList(orders), "1004");
        waitFor(() -> texts(detail).contains("申请退款"));
        ListView goods = detail.findViewById(R.id.listView);
        View row = null;
        // Keeps the last goods row that has a refund button; rows without one are passed over.
        for (int i = 0; i < goods.getChildCount(); i++) {
            if (goods.getChildAt(i).findViewById(R.id.tv_refund) != null) {
                row = goods.getChildAt(i);
            }
        }
        row.findViewById(R.id.tv_refund).performClick();
        Intent toRefund = shadowOf(detail).getNextStartedActivityForResult().intent;
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, toRefund).setup().get();
        // submit refuses until a type, a reason and a description are given
        refund.findViewById(2131034767).performClick();
        assertEquals("请选择退款类型", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        refund.findViewById(R.id.edit_refund_type).performClick();
        // txt_refund_amount picks one type; the second test picks txt_goods_type, which the form
        // later shows as 退货退款.
        popup().getContentView().findViewById(R.id.txt_refund_amount).performClick();
        refund.findViewById(R.id.edit_refund_reason).performClick();
        ListView reasons = popup().getContentView().findViewById(R.id.lv_refund_reason);
        // Reason row 1 is the one the refund detail later shows as 未收到货.
        reasons.performItemClick(null, 1, 1);
        ((EditText) refund.findViewById(R.id.edit_description)).setText("买多了");
        refund.findViewById(2131034767).performClick();
        waitFor(refund::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        JsonObject applied = server.store.orders.stream().filter(o -> o.get("id").getAsString().equals("1004")).findFirst().get()
                .getAsJsonArray("goods_list").get(0).getAsJsonObject();
        // refund_status 1 marks the refund applied; this same JsonObject is read again at the end,
        // after the cancel, where it must be 0.
        assertEquals(1, applied.get("refund_status").getAsInt());
        // back on the order the goods offers the refund's progress
        shadowOf(detail).receiveResult(toRefund, Activity.RESULT_OK, shadowOf(refund).getResultIntent());
        waitFor(() -> texts(detail).contains("退款详情"));
            // the refunds page lists it as in progress; its detail cancels it
        RecyclerView list = refunds(orders);
        waitFor(() -> texts(list).contains("退款处理中"));
        waitFor(() -> texts(list).contains("婴儿辅食研磨碗套装"));
        // The refund is the list's first row; the orders screen starts the refund detail because
        // the fragment lives there.
        list.getChildAt(0).performClick();
        Intent toDetail = shadowOf(orders).getNextStartedActivity();
        RefundDetailActiivty progress = Robolectric.buildActivity(RefundDetailActiivty.class, toDetail).setup().get();
        waitFor(() -> texts(progress).contains("买家申请退款"));
        waitFor(() -> texts(progress).contains("退款原因：未收到货\n退款金额：￥56.00\n说明：买多了"));
        // tv_right_two cancels after the confirm dialog; the detail closes and the refunds list
        // shows the refund as cancelled.
        progress.findViewById(R.id.tv_right_two).performClick();
        OrderDetailTest.confirm();
        waitFor(progress::isFinishing);
        waitFor(() -> texts(list).contains("退款已取消"));
        assertEquals(0, applied.get("refund_status").getAsInt());
    }

    @Test
    public void aRefundInProgressCanBeChangedFromItsDetail() throws Exception {
        // The form is opened directly with an Order holding only id and total_fee, plus a red_id
        // extra of 901.
        login();
        com.go1233.bean.Order order = new com.go1233.bean.Order();
        order.id = "1001";
        order.total_fee = 129;
        RefundActivity apply = Robolectric.buildActivity(RefundActivity.class,
                new Intent().putExtra("extra:order_info", order).putExtra("red_id", "901")).setup().get();
        apply.findViewById(R.id.edit_refund_type).performClick();
        popup().getContentView().findViewById(R.id.txt_goods_type).performClick();
        apply.findViewById(R.id.edit_refund_reason).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.lv_refund_reason)).performItemClick(null, 0, 0);
        ((EditText) apply.findViewById(R.id.edit_description)).setText("尺码不对");
        apply.findViewById(2131034767).performClick();
        waitFor(apply::isFinishing);
        // The ref_id the server wrote on the first goods of order 1001 is what the refund detail
        // screen is opened with.
        String refId = server.store.orders.stream().filter(o -> o.get("id").getAsString().equals("1001")).findFirst().get()
                .getAsJsonArray("goods_list").get(0).getAsJsonObject().get("ref_id").getAsString();
        RefundDetailActiivty progress = Robolectric.buildActivity(RefundDetailActiivty.class,
                new Intent().putExtra(RefundDetailActiivty.RDFUND_DETAIL, refId)).setup().get();
        // The bottom bar appears once the refund has loaded; its tv_right starts the change form
        // for a result.
        waitFor(() -> progress.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
        progress.findViewById(R.id.tv_right).performClick();
        Intent toChange = shadowOf(progress).getNextStartedActivityForResult().intent;
        RefundActivity change = Robolectric.buildActivity(RefundActivity.class, toChange).setup().get();
        // the form comes back as applied, with the server's reasons for a shipped order
        waitFor(() -> "尺码不对".equals(((EditText) change.findViewById(R.id.edit_description)).getText().toString()));
        waitFor(() -> "退货退款".equals(((android.widget.TextView) change.findViewById(R.id.edit_refund_type)).getText().toString()));
        change.findViewById(R.id.edit_refund_reason).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.lv_refund_reason)).performItemClick(null, 1, 1);
        ((EditText) change.findViewById(R.id.edit_description)).setText("有破损");
        // Submitting the change finishes the form; its result reloads the detail, which then shows
        // the change step and the new reason and description.
        change.findViewById(2131034767).performClick();
        waitFor(change::isFinishing);
        shadowOf(progress).receiveResult(toChange, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        waitFor(() -> texts(progress).contains("买家修改了退款申请"));
        waitFor(() -> texts(progress).contains("退款原因：商品质量问题\n说明：有破损"));
    }
}
