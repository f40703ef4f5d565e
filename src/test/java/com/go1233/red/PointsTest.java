/*
 * Exercises the points centre and what it leads to: its mall, its banners, the detail and redeem
 * flow, the server refusing a redeem, and earning points through tasks and the history. Each test
 * starts with pointsCentre, which opens the centre from a jump and waits for the 100-point
 * balance. Later screens are built from the intent the previous one started. withText and
 * clickItem find views by their shown text, and redeemCup takes goods 103 through its spec sheet
 * to the redeem screen, keeping the detail screen in a field that the redeem test checks later.
 */
package com.go1233.red;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.order.ui.MyOrderActivity;
import com.go1233.red.adapter.IntegralAdapter;
import com.go1233.red.ui.IntegralActivity;
import com.go1233.red.ui.IntegralDetailsActivity;
import com.go1233.red.ui.IntegralMallActivity;
import com.go1233.red.ui.IntegralRedeemActivity;
import com.go1233.red.ui.IntegralTaskActivity;
import com.go1233.red.ui.DetailedRulesPointsActivity;
import com.go1233.red.ui.WebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PointsTest extends AppTestBase {

    static View withText(View root, String text) {
        // Depth-first search that returns the first TextView, root included, whose whole text
        // equals the string, or null if none in the tree matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the goods cell (ll_content) of the list row that shows the name. */
    static void clickItem(ViewGroup list, String name) {
        // Only the child views the list currently has are searched, so a row with no view yet is
        // reported as not shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                // Only the first row whose text contains the name is tapped, and the tap goes to
                // its ll_content rather than the row itself.
                list.getChildAt(i).findViewById(R.id.ll_content).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private IntegralActivity pointsCentre() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        // The centre opens from the integral jump intent that RedPacketTest builds.
        IntegralActivity centre = Robolectric.buildActivity(IntegralActivity.class, RedPacketTest.jump("integral")).setup().get();
        // 100 is the balance the later tests count down from: 80 for the cup leaves 20.
        waitFor(() -> texts(centre).contains("积分：100"));
        return centre;
    }

    @Test
    public void pointsCentreShowsBalanceAndBothAreasAndItsMallOpensARegularGoods() throws Exception {
        IntegralActivity centre = pointsCentre();
        assertTrue(texts(centre.findViewById(R.id.gv_point_zero_mall)).contains("宝宝学饮杯 带手柄防呛"));
        centre.findViewById(R.id.tv_more_point_mall).performClick();
        Intent next = RedPacketTest.nextStarted(centre);
        IntegralMallActivity mall = Robolectric.buildActivity(IntegralMallActivity.class, next).setup().get();
        ViewPager pager = mall.findViewById(R.id.vp_panic_buy);
        // The mall opens on page 1, whose list is read from the adapter's fragment at that index.
        assertEquals(1, pager.getCurrentItem());
        IntegralAdapter pages = (IntegralAdapter) pager.getAdapter();
        RecyclerView regular = ((RefreshRecyclerView) pages.getItem(1).getView().findViewById(R.id.rgv_mall_data)).getRefreshView();
        waitFor(() -> texts(regular).contains("返22积分"));
        clickItem(regular, "安芯婴儿配方奶粉 1段 800g");
        next = RedPacketTest.nextStarted(mall);
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The regular goods open the ordinary goods detail, here for goods id 109.
        assertEquals("109", next.getStringExtra("extra:goods_id"));
    }

    @Test
    public void aBannerTapOpensItsJump() throws Exception {
        IntegralActivity centre = pointsCentre();
        // The banner view holds the pager as its first child and the dots as its second.
        ViewPager banners = (ViewPager) ((ViewGroup) centre.findViewById(R.id.ab_mall_banner)).getChildAt(0);
        waitFor(() -> banners.getChildCount() == 2);
        // the second banner jumps to goods 103
        banners.getChildAt(1).performClick();
        Intent next = RedPacketTest.nextStarted(centre);
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("extra:goods_id"));
        // the first opens its web page, with no share and so no title, for the logged-in user
        banners.getChildAt(0).performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, RedPacketTest.nextStarted(centre)).setup().get();
        // The URL is the server base plus the rules page, with a sid query added for the logged-in
        // user.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wb_spring_festival_gala)).getLastLoadedUrl()
                .startsWith(server.base() + "wap/integral_rule.html?sid="));
        assertEquals("", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aReloadWithOneMoreBannerShowsADotForEachPage() throws Exception {
        IntegralActivity centre = pointsCentre();
        ViewGroup banner = centre.findViewById(R.id.ab_mall_banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        View dots = banner.getChildAt(1);
        // Waits until the dots have a measured width, so that width can be compared after the
        // reload.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2 && dots.getWidth() > 0);
        int twoDots = dots.getWidth();
        JsonArray banners = server.store.seed("community").getAsJsonObject().getAsJsonArray("banners");
        // Copies the last banner in the server's community seed, so the next load returns three.
        banners.add(banners.get(banners.size() - 1).deepCopy());
        // a redeem reloads the centre
        centre.sendBroadcast(new Intent("integral_goods"));
        waitFor(() -> pages.getAdapter().getCount() == 3 && dots.isShown());
        // The dots row must grow with the page count; twoDots * 3 / 2 multiplies first, so a width
        // of 40 gives 60 and 41 gives 61.
        assertEquals(twoDots * 3 / 2, dots.getWidth());
    }

    /** Opens the points item in the centre's 0-point grid whose name is given. */
    private IntegralDetailsActivity detail(IntegralActivity centre, String name) throws Exception {
        // Fails unless the grid tap starts the points goods detail, then waits until tv_right has
        // text, which marks the detail as loaded.
        clickItem(centre.findViewById(R.id.gv_point_zero_mall), name);
        Intent next = RedPacketTest.nextStarted(centre);
        assertEquals(IntegralDetailsActivity.class.getName(), next.getComponent().getClassName());
        IntegralDetailsActivity detail = Robolectric.buildActivity(IntegralDetailsActivity.class, next).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_right)).getText().length() > 0);
        return detail;
    }

    /** From the detail of goods 103 (80 points) through the spec sheet to the redeem screen. */
    private IntegralDetailsActivity detail;

    /**
     * Also keeps the detail screen in the detail field, so the redeem test can check that the
     * redeem closed it.
     */
    private IntegralRedeemActivity redeemCup(IntegralActivity centre) throws Exception {
        detail = detail(centre, "宝宝学饮杯 带手柄防呛");
        assertEquals("兑换", ((TextView) detail.findViewById(R.id.tv_right)).getText().toString());
        detail.findViewById(R.id.tv_right).performClick();
        // The spec sheet is the latest dialog; its options are found by text and waited for
        // because they load after it opens.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        waitFor(() -> withText(root, "240ml") != null);
        withText(root, "240ml").performClick();
        root.findViewById(R.id.tv_confirm).performClick();
        Intent next = RedPacketTest.nextStarted(detail);
        assertEquals(IntegralRedeemActivity.class.getName(), next.getComponent().getClassName());
        IntegralRedeemActivity redeem = Robolectric.buildActivity(IntegralRedeemActivity.class, next).setup().get();
        waitFor(() -> texts(redeem).contains("容量:240ml"));
        waitFor(() -> texts(redeem).contains("合计扣除：80积分"));
        return redeem;
    }

    @Test
    public void redeemingTakesThePointsAndMakesAPointsOrder() throws Exception {
        IntegralActivity centre = pointsCentre();
        IntegralRedeemActivity redeem = redeemCup(centre);
        // The order count before redeeming, which is also the index the new points order must
        // take.
        int orders = server.store.orders.size();
        redeem.findViewById(R.id.order_pay_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        waitFor(() -> redeem.isFinishing());
        Intent next = RedPacketTest.nextStarted(redeem);
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        // After redeeming, my orders opens on page 2.
        assertEquals(2, next.getIntExtra("extra:order_type", 0));
        // User 1 is left with 100 - 80 = 20 points.
        assertEquals("20", server.store.user("1").get("pay_points").getAsString());
        assertEquals(orders + 1, server.store.orders.size());
        JsonObject order = server.store.orders.get(orders);
        assertEquals("80", order.get("integral").getAsString());
        assertEquals("103", order.getAsJsonArray("goods_list").get(0).getAsJsonObject().get("goods_id").getAsString());
        // the redeemed broadcast closes the detail and reloads the centre
        assertTrue(detail.isFinishing());
        waitFor(() -> texts(centre).contains("积分：20"));
        waitFor(() -> texts(centre.findViewById(R.id.gv_point_zero_mall)).contains("已兑换"));
    }

    @Test
    public void theServerRefusesWhenThePointsHaveBecomeTooFew() throws Exception {
        IntegralActivity centre = pointsCentre();
        IntegralRedeemActivity redeem = redeemCup(centre);
        // points spent elsewhere after the check
        server.store.user("1").addProperty("pay_points", "50");
        int orders = server.store.orders.size();
        redeem.findViewById(R.id.order_pay_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        // With 50 points the 80-point cup is 30 short; the refusal must leave the points and the
        // order count unchanged.
        waitFor(() -> "积分不足，还差30积分".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(redeem.isFinishing());
        assertEquals("50", server.store.user("1").get("pay_points").getAsString());
        assertEquals(orders, server.store.orders.size());
    }

    @Test
    public void tooFewPointsLeadToEarningThemAndTheHistory() throws Exception {
        IntegralActivity centre = pointsCentre();
        IntegralDetailsActivity detail = detail(centre, "儿童益智木质拼图 6合1");
        // The balance is too low for the puzzle, so the detail offers 赚积分 and marks redeeming as
        // 积分不足.
        assertEquals("赚积分", ((TextView) detail.findViewById(R.id.tv_right)).getText().toString());
        assertEquals("积分不足", ((TextView) detail.findViewById(R.id.tv_now_redeem)).getText().toString());
        detail.findViewById(R.id.tv_right).performClick();
        Intent next = RedPacketTest.nextStarted(detail);
        IntegralTaskActivity tasks = Robolectric.buildActivity(IntegralTaskActivity.class, next).setup().get();
        waitFor(() -> texts(tasks).contains("分享页面给好友"));
        // a task row shows how often it counts beside the points it gives
        View share = ((ViewGroup) tasks.findViewById(R.id.lv_daily_ten)).getChildAt(0);
        assertEquals("每天1次", ((TextView) share.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("+5", ((TextView) share.findViewById(R.id.tv_integral)).getText().toString());
        // cart_total_num_tv on the task screen opens the points history.
        tasks.findViewById(R.id.cart_total_num_tv).performClick();
        next = RedPacketTest.nextStarted(tasks);
        DetailedRulesPointsActivity history = Robolectric.buildActivity(DetailedRulesPointsActivity.class, next).setup().get();
        waitFor(() -> texts(history).contains("注册赠送"));
        // The history's tv_integral must read 100, matching the 注册赠送 entry it lists.
        waitFor(() -> "100".equals(((TextView) history.findViewById(R.id.tv_integral)).getText().toString()));
    }
}
