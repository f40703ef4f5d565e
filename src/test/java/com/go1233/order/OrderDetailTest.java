/*
 * Shared helpers and tests for the order list and order detail screens. myOrders opens my orders
 * on a chosen page after logging in, and currentList reads the list of the pager's current page.
 * openOrder waits for an order, taps its row and builds the detail from the started intent;
 * confirm presses the latest dialog's positive button, and returnTo hands a finished screen's
 * result back to the orders screen. Tests chain these to cancel, confirm receipt of, delete and
 * pay for orders, and to open an order from a jump, then check the lists and the server store.
 */
package com.go1233.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.bean.Order;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.order.adapter.OrderPagerAdapter;
import com.go1233.order.ui.MyOrderActivity;
import com.go1233.order.ui.OrderCommentActivity;
import com.go1233.order.ui.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends AppTestBase {

    /** My orders opened on a page from the user tab's tiles (page = extra:order_type). */
    static MyOrderActivity myOrders(int page) throws Exception {
        // The main screen is built before logging in, and the intent to my orders uses it as
        // context.
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        // Tests here use page 0 for all orders, 1 for unpaid, 3 for shipped and 4 for the review
        // page.
        Intent intent = new Intent(main, MyOrderActivity.class).putExtra("extra:order_type", page);
        return Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
    }

    /** The list of the pager's current page. */
    static ListView currentList(MyOrderActivity orders) throws Exception {
        ViewPager pager = orders.findViewById(R.id.view_pager);
        // A wait whose condition holds at once, so the fragment is read only after waitFor's first
        // pass.
        waitFor(() -> true);
        // The fragment comes from the pager's adapter at the current index, so after
        // setCurrentItem this returns the new page's list; that fragment's view must already
        // exist.
        return ((OrderPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.orderList);
    }

    static boolean shows(ListView list, String orderId) {
        // True when any adapter item is an Order with this id; other items are skipped, and an
        // empty adapter gives false.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Order && orderId.equals(((Order) o).id)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the order's row and starts the order detail the list opened. */
    static OrderDetailActivity openOrder(MyOrderActivity orders, ListView list, String orderId) throws Exception {
        // Waits for the row first, so a list that is still loading does not leave the loop with
        // nothing to click.
        waitFor(() -> shows(list, orderId));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Order && orderId.equals(((Order) o).id)) {
                // Every row holding the id is clicked, with its position used as the row id and no
                // row view passed.
                list.performItemClick(null, i, i);
            }
        }
        // The detail is started for a result, which is how the list learns of a cancel or delete.
        Intent intent = shadowOf(orders).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    static void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already closed, so a step that shows no dialog is caught
        // instead of pressing an old one.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_custom_positive).performClick();
    }

    static void returnTo(MyOrderActivity orders, Activity screen) {
        // An intent naming the finished screen's class carries that screen's result code and data
        // to the orders screen.
        Intent started = new Intent(orders, screen.getClass());
        shadowOf(orders).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void cancellingAnUnpaidOrderClosesItAndTakesItOffTheUnpaidPage() throws Exception {
        MyOrderActivity orders = myOrders(1);
        ListView unpaid = currentList(orders);
        OrderDetailActivity detail = openOrder(orders, unpaid, "1005");
        waitFor(() -> texts(detail).contains("儿童益智木质拼图 6合1"));
        waitFor(() -> texts(detail).contains("待付款"));
        // On an unpaid order cart_total_num_tv cancels it; on a finished order, in the delete test
        // below, the same id deletes it.
        detail.findViewById(R.id.cart_total_num_tv).performClick();
        confirm();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The unpaid list drops the order only after this result reaches the orders screen.
        returnTo(orders, detail);
        waitFor(() -> !shows(unpaid, "1005"));
        // the all-orders page shows it as closed
        ((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(0);
        // After switching to page 0, currentList returns the all-orders list, where the cancelled
        // order stays.
        ListView all = currentList(orders);
        waitFor(() -> shows(all, "1005"));
        OrderDetailActivity closed = openOrder(orders, all, "1005");
        waitFor(() -> texts(closed).contains("已关闭"));
    }

    @Test
    public void confirmingReceiptMovesTheOrderToTheReviewPage() throws Exception {
        MyOrderActivity orders = myOrders(3);
        ListView shipped = currentList(orders);
        OrderDetailActivity detail = openOrder(orders, shipped, "1001");
        waitFor(() -> texts(detail).contains("婴儿纯棉连体衣 三件装"));
        // the newest logistics step heads the page
        waitFor(() -> texts(detail).contains("【杭州市】快件正在派送中，派送员：王师傅 13900000000"));
        detail.findViewById(R.id.tv_confirm_receipt).performClick();
        confirm();
        waitFor(detail::isFinishing);
        // Confirming receipt finishes the detail and starts the review screen directly.
        Intent review = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderCommentActivity.class.getName(), review.getComponent().getClassName());
        // The test sends the broadcast that reloads the lists, after which 1001 leaves the shipped
        // page and appears on page 4.
        orders.sendBroadcast(new Intent("change_evaluated"));
        waitFor(() -> !shows(shipped, "1001"));
        ((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(4);
        waitFor(() -> shows(currentList(orders), "1001"));
    }

    @Test
    public void aFinishedOrderCanBeDeleted() throws Exception {
        MyOrderActivity orders = myOrders(0);
        ListView all = currentList(orders);
        OrderDetailActivity detail = openOrder(orders, all, "1003");
        waitFor(() -> texts(detail).contains("已完成"));
        detail.findViewById(R.id.cart_total_num_tv).performClick();
        confirm();
        waitFor(detail::isFinishing);
        returnTo(orders, detail);
        waitFor(() -> !shows(all, "1003"));
    }

    @Test
    public void payingAnUnpaidOrderUsesItsPointsAndClosesWhenTheWalletSaysPaid() throws Exception {
        MyOrderActivity orders = myOrders(1);
        OrderDetailActivity detail = openOrder(orders, currentList(orders), "1005");
        // the seed order was placed 5 minutes ago, with 30 minutes to pay
        waitFor(() -> texts(detail).toString().contains("剩余支付时间：2"));
        // 100 points take 1 yuan off the 45
        waitFor(() -> texts(detail).contains("实付款：￥44.00"));
        // This first tap records the 100 points on the server order but leaves the detail open;
        // only the second tap, after the result is set to 9000, finishes it.
        detail.findViewById(R.id.order_pay_tv).performClick();
        // the stand-in wallet answers cancelled: the order stays open
        waitFor(() -> server.store.orders.stream()
                .anyMatch(o -> o.get("id").getAsString().equals("1005") && o.get("points_used").getAsInt() == 100));
        assertFalse(detail.isFinishing());
        // setNextResult fixes the status the next payment returns; with 9000 the detail treats the
        // order as paid and shows the 支付成功 toast.
        com.alipay.sdk.app.PayTask.setNextResult("9000");
        detail.findViewById(R.id.order_pay_tv).performClick();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("支付成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderJumpOpensTheOrderAsItStands() throws Exception {
        login();
        // A jump naming the order interface and order 1001, parsed with Gson into the bean that
        // banner jumps use.
        com.go1233.bean.resp.BannerJsonBeanResp jump = new com.google.gson.Gson().fromJson(
                "{\"jump_api\":{\"interface_name\":\"order\",\"parameter\":{\"order_id\":\"1001\"}}}",
                com.go1233.bean.resp.BannerJsonBeanResp.class);
        // turnToPage starts the screen from the application, so the intent is read from the
        // application's shadow once one is queued.
        com.go1233.app.App.getInstance().turnToPage(jump, null, 0);
        org.robolectric.shadows.ShadowApplication app = shadowOf(com.go1233.app.App.getInstance());
        waitFor(() -> app.peekNextStartedActivity() != null);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, app.getNextStartedActivity()).setup().get();
        // a shipped order: receipt and logistics, no pay bar
        waitFor(() -> texts(detail).contains("确认收货"));
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.rl_go_to_payment).getVisibility());
    }
}
