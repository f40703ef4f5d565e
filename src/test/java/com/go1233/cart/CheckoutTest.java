/*
 * Takes user 1's cart, or a buy-now or group-buy request, through the pay screen to order creation
 * on the StubServer, and checks amounts, points, the red packet, the address, the ID card and the
 * payment outcome. checkoutFromCart records how many orders the server already has, so newOrders
 * returns only those this test created. submit empties the queue of earlier started screens, so it
 * returns the one opened by paying. The Alipay and WeChat classes take their next answers from
 * static setters, which resetWallets puts back after every test. Screens are built one by one, so
 * results are passed back by hand with receiveResult.
 */
package com.go1233.cart;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.go1233.R;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.bean.resp.VerificationResultRespBean;
import com.go1233.mall.http.OpenGrouponBiz;
import com.go1233.order.http.BuyNowBiz;
import com.go1233.order.ui.MyOrderActivity;
import com.go1233.order.ui.OrderPayActivity;
import com.go1233.red.ui.AvailableRedActivity;
import com.go1233.red.ui.WebViewActivity;
import com.go1233.setting.ui.AddIdentityActivity;
import com.go1233.setting.ui.AddrManagerActivity;
import com.go1233.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends CartTestBase {

    /**
     * Order count before the test's checkout; newOrders() reads the server's list from this index
     * on.
     */
    private int ordersBefore;

    @After
    public void resetWallets() {
        // These answers are static, so they would otherwise carry into the next test.
        PayTask.setNextResult(null);
        WXAPIFactory.setNextPayResult(null);
        WXAPIFactory.setWXAppInstalled(false);
    }

    /** Logs in, opens the cart tab and settles what the cart has selected. */
    private OrderPayActivity checkoutFromCart() throws Exception {
        ordersBefore = server.store.orders.size();
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        main.findViewById(R.id.fl_shop).performClick();
        // The settle label appears once the cart has loaded.
        waitFor(() -> texts(main).stream().anyMatch(t -> t.startsWith("结算(")));
        main.findViewById(R.id.tv_settle).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The pay screen has shown its amount to pay, so its order data is loaded.
        waitFor(() -> texts(pay).stream().anyMatch(t -> t.startsWith("实付款")));
        return pay;
    }

    private List<JsonObject> newOrders() {
        // A copy of the orders past the recorded count, in creation order.
        return new ArrayList<>(server.store.orders.subList(ordersBefore, server.store.orders.size()));
    }

    /** Submits the order and answers the screen the pay screen opens next. */
    private Intent submit(OrderPayActivity pay) throws Exception {
        // getNextStartedActivity consumes one started screen per call, so this loop empties the
        // queue.
        while (shadowOf(pay).getNextStartedActivity() != null) {
            // screens opened before do not count
        }
        pay.findViewById(R.id.order_pay_tv).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        return shadowOf(pay).getNextStartedActivity();
    }

    private static void assertOrderList(Intent next, int orderType) {
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        // The order list is opened with extra:order_type; the tests expect 1 after an unpaid
        // submit and 2 after a paid one.
        assertEquals(orderType, next.getIntExtra("extra:order_type", -1));
    }

    @Test
    public void settlingTwoGoodsCreatesOneUnpaidOrderWithTheirSumWhenAlipayIsNotPaid() throws Exception {
        OrderPayActivity pay = checkoutFromCart();
        // 29.90 + 2 x 99.00, less 100 points (1.00)
        assertTrue(texts(pay).contains("实付款：￥226.90"));
        // No Alipay answer has been set, so the order stays unpaid and the list opens with type 1.
        assertOrderList(submit(pay), 1);
        assertEquals(1, newOrders().size());
        JsonObject order = newOrders().get(0);
        // total_fee keeps the goods sum; the 1.00 paid in points is held in points_used.
        assertEquals(227.90, order.get("total_fee").getAsDouble(), 0.001);
        assertEquals(100, order.get("points_used").getAsInt());
        assertEquals(0, order.get("order_status").getAsInt());
        // The settled lines leave the server's cart.
        assertEquals(0, server.store.cart("1").size());
    }

    @Test
    public void aTestSetPaidAlipayAnswerMarksBothShopsOrdersPaid() throws Exception {
        // Goods 103, at 69.00 and from a second shop, goes into the cart.
        addToCart("103", 1);
        OrderPayActivity pay = checkoutFromCart();
        // The next Alipay call answers 9000, which this test expects to mark the orders paid.
        PayTask.setNextResult("9000");
        assertOrderList(submit(pay), 2);
        // One order per shop.
        assertEquals(2, newOrders().size());
        for (JsonObject o : newOrders()) {
            assertEquals(1, o.get("order_status").getAsInt());
        }
        // 227.90 + 69.00 - 1.00
        assertEquals(295.90, newOrders().get(0).get("money_paid").getAsDouble() + newOrders().get(1).get("money_paid").getAsDouble(), 0.001);
    }

    @Test
    public void weChatAnswersThroughItsEntryScreenAndAPaidAnswerMarksTheOrderPaid() throws Exception {
        OrderPayActivity pay = checkoutFromCart();
        ListView methods = pay.findViewById(R.id.unScrollListView);
        // Row 1 of the payment methods picks WeChat.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        pay.findViewById(R.id.order_pay_tv).performClick();
        // With WeChat not installed, the tap only shows a toast.
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        WXAPIFactory.setWXAppInstalled(true);
        // The next WeChat pay answers 0, which the entry screen's own comment gives as success.
        WXAPIFactory.setNextPayResult(0);
        Intent answer = submit(pay);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Creating the entry screen broadcasts errCode, which the waiting pay screen is expected
        // to answer by opening the order list.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // A paid WeChat answer opens the order list with type 2.
        assertOrderList(shadowOf(pay).getNextStartedActivity(), 2);
        assertEquals(1, newOrders().get(0).get("order_status").getAsInt());
    }

    @Test
    public void aFreeOrderIsCreatedPaidWithoutPaying() throws Exception {
        // 100000 points exceed the 22790 that 227.90 takes at 100 points per yuan.
        server.store.user("1").addProperty("pay_points", "100000");
        OrderPayActivity pay = checkoutFromCart();
        assertTrue(texts(pay).contains("实付款：￥0.00"));
        assertOrderList(submit(pay), 2);
        assertEquals(1, newOrders().get(0).get("order_status").getAsInt());
        assertEquals(22790, newOrders().get(0).get("points_used").getAsInt());
    }

    @Test
    public void theAddressChosenAtCheckoutIsTheOneTheOrderKeeps() throws Exception {
        JsonArray mine = server.store.seed("addresses").getAsJsonObject().getAsJsonArray("1");
        JsonObject second = mine.get(0).getAsJsonObject().deepCopy();
        second.addProperty("id", "9");
        second.addProperty("name", "林二鱼");
        second.addProperty("default_address", 0);
        // A second, non-default address with id 9 for user 1.
        mine.add(second);
        OrderPayActivity pay = checkoutFromCart();
        // The address row opens the address list in choosing mode.
        pay.findViewById(R.id.addr_ll).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
        assertTrue(choose.intent.getBooleanExtra("select_addr", false));
        AddrManagerActivity picker = Robolectric.buildActivity(AddrManagerActivity.class, choose.intent).setup().get();
        waitFor(() -> texts(picker).contains("林二鱼 13800000001"));
        ListView rows = picker.findViewById(R.id.listview_address);
        View row = row(rows, "林二鱼 13800000001");
        // Tapping a row in choosing mode finishes the list with that address as its result.
        rows.performItemClick(row, rows.indexOfChild(row), 0);
        assertTrue(picker.isFinishing());
        shadowOf(pay).receiveResult(choose.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(texts(pay).contains("林二鱼 13800000001"));
        submit(pay);
        // The order keeps the chosen address's id and name, not the default's.
        assertEquals("9", newOrders().get(0).get("address_id").getAsString());
        assertEquals("林二鱼", newOrders().get(0).get("consignee_name").getAsString());
    }

    @Test
    public void withoutAnAddressADialogOffersToAddOneAndNothingIsCreated() throws Exception {
        // User 1 gets an empty address list.
        server.store.seed("addresses").getAsJsonObject().add("1", new JsonArray());
        OrderPayActivity pay = checkoutFromCart();
        // On opening, the pay screen asks whether to add an address.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还没有收货地址，现在去添加吗？", shadowOf(dialog).getMessage().toString());
        // Declining leaves no address, so paying only shows a toast and creates no order.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pay.findViewById(R.id.order_pay_tv).performClick();
        assertEquals("请设置收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, newOrders().size());
        // the dialog's "yes" opens the address list to pick from
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        ShadowActivity.IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(AddrManagerActivity.class.getName(), choose.intent.getComponent().getClassName());
        // The list is started for a result with request code 9.
        assertEquals(9, choose.requestCode);
    }

    @Test
    public void pointsAndARedPacketComeOffWhatIsPaid() throws Exception {
        addToCart("103", 1);
        OrderPayActivity pay = checkoutFromCart();
        // 227.90 + 69.00, less 100 points
        assertTrue(texts(pay).contains("实付款：￥295.90"));
        pay.findViewById(R.id.iv_available_points).performClick();
        // Turning points off adds the 1.00 back: 296.90.
        assertTrue(texts(pay).contains("实付款：￥296.90"));
        pay.findViewById(R.id.rl_red).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
        AvailableRedActivity red = Robolectric.buildActivity(AvailableRedActivity.class, choose.intent).setup().get();
        // The red packet screen lists the user's packets from the server.
        waitFor(() -> texts(red).contains("满59减5"));
        row(((RefreshRecyclerView) red.findViewById(R.id.rgv_mall_data)).getRefreshView(), "满59减5").findViewById(R.id.rl_red_bg).performClick();
        shadowOf(pay).receiveResult(choose.intent, shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
        // The 5.00 packet brings 296.90 down to 291.90.
        assertTrue(texts(pay).contains("实付款：￥291.90"));
        assertOrderList(submit(pay), 1);
        long paying = 0;
        for (JsonObject o : newOrders()) {
            assertEquals(0, o.get("points_used").getAsInt());
            // Rounding turns a fee such as 227.90 x 100 into exactly 22790 before the packet's
            // cents are taken off.
            paying += Math.round(o.get("total_fee").getAsDouble() * 100) - o.get("bonus_cents").getAsLong();
        }
        // Across the orders, 29690 - 500 = 29190 cents, the 291.90 shown.
        assertEquals(29190, paying);
    }

    @Test
    public void buyingNowNeedsTheConsigneesIdCardForCrossBorderGoods() throws Exception {
        ordersBefore = server.store.orders.size();
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        // what the goods detail sends and opens: goods 110 (198.00), 2 cans, "单罐"
        final String[] response = new String[1];
        new BuyNowBiz(main, new BuyNowBiz.BuyNowListener() {
            public void onResponeOk(VerificationResultRespBean result, String resp) { response[0] = resp; }
            public void onResponeFail(String msg, int errCode) { }
        }).request("110", 2, new JSONArray().put(1101), "0");
        waitFor(() -> response[0] != null);
        ActivityController<OrderPayActivity> screen = Robolectric.buildActivity(OrderPayActivity.class,
                new Intent(main, OrderPayActivity.class).putExtra("response", response[0])).setup();
        OrderPayActivity pay = screen.get();
        // 2 x 198.00 = 396.00, less 1.00 of points.
        assertTrue(texts(pay).contains("实付款：￥395.00"));
        assertTrue(texts(pay).contains("订单含跨境商品，请填写收货人身份证信息"));
        pay.findViewById(R.id.order_pay_tv).performClick();
        // Without an ID card, submitting stops at a toast.
        waitFor(() -> "订单含跨境商品，请填写收货人的身份证信息".equals(ShadowToast.getTextOfLatestToast()));
        // the ID card screen starts with the consignee's name
        pay.findViewById(R.id.ll_identity).performClick();
        ShadowActivity.IntentForResult add = shadowOf(pay).getNextStartedActivityForResult();
        // The pay screen is stopped while the ID card screen is in front and restarted after the
        // result, as when one screen covers another.
        screen.pause().stop();
        AddIdentityActivity card = Robolectric.buildActivity(AddIdentityActivity.class, add.intent).setup().get();
        assertEquals("林小鱼", ((TextView) card.findViewById(R.id.cet_name)).getText().toString());
        ((TextView) card.findViewById(R.id.cet_identity)).setText("330106199001011234");
        card.findViewById(R.id.btn_confirm).performClick();
        waitFor(card::isFinishing);
        shadowOf(pay).receiveResult(add.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        screen.restart().resume();
        // The card shows the name and the number masked down to its first and last digit.
        assertTrue(texts(pay).contains("林小鱼 3****************4"));
        assertOrderList(submit(pay), 1);
        JsonObject order = newOrders().get(0);
        // The order keeps the id the server gave the new card.
        assertEquals("1", order.get("ID_card_id").getAsString());
        assertEquals(2, order.getAsJsonArray("goods_list").get(0).getAsJsonObject().get("goods_number").getAsInt());
        // the seeded cart is left as it was
        assertEquals(2, server.store.cart("1").size());
    }

    @Test
    public void aFreeGroupBuyOrderOpensItsGroupPage() throws Exception {
        // Enough points to cover the group price.
        server.store.user("1").addProperty("pay_points", "100000");
        ordersBefore = server.store.orders.size();
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        // what the goods detail sends and opens when a group is opened: goods 107 at the group price 29.90
        final String[] response = new String[1];
        new OpenGrouponBiz(main, new OpenGrouponBiz.OnListener() {
            public void onResponeOk(VerificationResultRespBean result, String resp) { response[0] = resp; }
            public void onResponeFail(String msg, int errCode) { }
        }).request("107", 1, new JSONArray().put(1071));
        waitFor(() -> response[0] != null);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
                new Intent(main, OrderPayActivity.class).putExtra("response", response[0])).setup().get();
        // The group price of 29.90 is fully paid with 2990 points.
        assertTrue(texts(pay).contains("可用2990积分，抵扣￥29.90"));
        assertTrue(texts(pay).contains("实付款：￥0.00"));
        Intent next = submit(pay);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The group page's URL names group 2 and user 1.
        assertTrue(next.getStringExtra("web_url").endsWith("&group_id=2&uid=1"));
        JsonObject order = newOrders().get(0);
        assertEquals(1, order.get("order_status").getAsInt());
        // act_type 9 is what the server stores for this group-buy order.
        assertEquals(9, order.get("act_type").getAsInt());
    }
}
