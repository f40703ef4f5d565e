/*
 * Robolectric tests of the in-app web page screen and its JavaScript bridge. fromUserTab reaches
 * the screen from a grid entry on the user tab, and loaded reads the URL that was handed to the
 * web view. shown makes the page-start callback by hand and is called before the session getters
 * are read. The tests check the help and group buy URLs, and that each bridge method carries the
 * JavascriptInterface annotation. They also check what each bridge call starts or changes on the
 * server, that a page on another host gets no session, and the newcomer flow for an old user and
 * for a new one.
 */
package com.go1233.red;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.easemob.ui.ChatActivity;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.ShopSaleActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.order.ui.OrderDetailActivity;
import com.go1233.order.ui.OrderPayActivity;
import com.go1233.red.ui.WebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTestBase {

    /**
     * settingPosition serves both as the grid's adapter position and as the child index, so the
     * entry must be one of the laid-out children. When login is requested, it happens after the
     * main screen is built and before the switch to the user tab.
     */
    private WebViewActivity fromUserTab(int settingPosition, boolean login) throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        if (login) {
            login();
        }
        main.findViewById(R.id.fl_my).performClick();
        waitFor(() -> true);
        GridView settings = main.findViewById(R.id.gv_point_zero_mall);
        settings.performItemClick(settings.getChildAt(settingPosition), settingPosition, 0);
        Intent next = RedPacketTest.nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
    }

    private static String loaded(WebViewActivity page) {
        // The shadow web view records the last URL given to loadUrl; no page is actually fetched.
        return shadowOf((WebView) page.findViewById(R.id.wb_spring_festival_gala)).getLastLoadedUrl();
    }

    /** What the web view tells its client once the loaded page has started. */
    private static void shown(WebViewActivity page) {
        WebView web = page.findViewById(R.id.wb_spring_festival_gala);
        // Robolectric's web view loads nothing and calls no client itself, so the client's
        // onPageStarted is invoked here by hand, with the last loaded URL and no favicon.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
    }

    @Test
    public void helpEntryLoadsTheServersHelpPage() throws Exception {
        // Position 8 is the help entry, and it is reached without logging in.
        WebViewActivity page = fromUserTab(8, false);
        assertEquals(server.base() + "wap/help.php", loaded(page));
        assertTrue(texts(page).contains(page.getString(R.string.text_help_us)));
    }

    @Test
    public void everyBridgeMethodIsExposedToThePage() {
        String[] bridge = {"isApp", "getSession", "getSid", "closeView", "showGoodsInfo", "goStore", "goChat", "goPhone",
                "goWebView", "gotoOpenGrouporder", "gotoGroupshare", "gotoOrderdetail", "gotoGroupdetail",
                "gotoJoinGrouporder", "goLogin", "loginWEIXIN", "clearActivityList"};
        int found = 0;
        // Scans every method declared on WebViewActivity itself, leaving out inherited ones, and
        // counts each method whose name is in the list. Each such method must carry the
        // annotation.
        for (Method m : WebViewActivity.class.getDeclaredMethods()) {
            for (String name : bridge) {
                if (name.equals(m.getName())) {
                    assertNotNull(name, m.getAnnotation(JavascriptInterface.class));
                    found++;
                }
            }
        }
        // The count must come to two more than the list's length: the extra matches come from
        // listed names that are declared more than once, as overloads are.
        assertEquals(bridge.length + 2, found);
    }

    @Test
    public void myGroupBuyPageOpensAndJoinsGroupsAndOpensGoodsAndOrders() throws Exception {
        // Position 1 is the group buy entry, opened while logged in.
        WebViewActivity page = fromUserTab(1, true);
        // uid=1 is the logged-in user's id, placed in the URL.
        assertEquals(server.base() + "wap/groupBuy.php?act=mine&uid=1", loaded(page));
        assertEquals("android", page.isApp());
        // The page is marked as started before getSid is read, and the sid it returns must equal
        // the app session's sid.
        shown(page);
        assertEquals(App.getInstance().getSession().sid, page.getSid());
        page.showGoodsInfo("107");
        Intent next = RedPacketTest.nextStarted(page);
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("107", next.getStringExtra("extra:goods_id"));
        // open a group of goods 107 (3 per group), then join group 1
        page.gotoOpenGrouporder("107", "1071");
        // The order is placed through the server before the pay screen starts, so the test waits.
        // It peeks at the queue so that the intent stays queued for nextStarted.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        next = RedPacketTest.nextStarted(page);
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        // The pay screen gets the server's answer as a non-empty response extra.
        assertTrue(next.getStringExtra("response").length() > 0);
        page.gotoJoinGrouporder("107", "1071", "1");
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(OrderPayActivity.class.getName(), RedPacketTest.nextStarted(page).getComponent().getClassName());
        int groups = 0;
        // Counts the stored groups whose members array contains the string "1". Matching the
        // quoted form keeps an id such as "11" from counting. The opened group and group 1 make
        // two.
        for (JsonElement e : server.store.seed("groupbuy").getAsJsonObject().getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.getAsJsonArray("members").toString().contains("\"1\"")) {
                groups++;
            }
        }
        assertEquals(2, groups);
        page.gotoOrderdetail("1001");
        // Order detail is started from the application, so the wait watches the application's
        // queue, and nextStarted falls back to that queue.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next = RedPacketTest.nextStarted(page);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // A page on the server's own host is passed through unchanged as WEB_URL.
        page.goWebView(server.base() + "wap/act1.html", "活动");
        next = RedPacketTest.nextStarted(page);
        assertEquals(server.base() + "wap/act1.html", next.getStringExtra(WebViewActivity.WEB_URL));
        // a page elsewhere gets no session, neither through the bridge nor as a cookie
        page.goWebView("http://www.elsewhere.test/", "别处");
        // The other host's page is opened as a screen of its own, so that its own bridge and
        // cookie state can be checked.
        WebViewActivity elsewhere = Robolectric.buildActivity(WebViewActivity.class, RedPacketTest.nextStarted(page)).setup().get();
        shown(elsewhere);
        assertNull(elsewhere.getSid());
        assertNull(elsewhere.getSession());
        assertNull(CookieManager.getInstance().getCookie("http://www.elsewhere.test/"));
        page.goPhone();
        // goPhone starts a dial intent, not a call.
        assertEquals(Intent.ACTION_DIAL, RedPacketTest.nextStarted(page).getAction());
        page.goChat();
        assertEquals(ChatActivity.class.getName(), RedPacketTest.nextStarted(page).getComponent().getClassName());
        page.closeView();
        assertTrue(page.isFinishing());
    }

    @Test
    public void newcomerPageChecksTheUserAndAnOldUserGoesToTheShop() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        // The newcomer page is opened directly with an intent, its URL first passed through
        // App.getUrl.
        Intent intent = new Intent(main, WebViewActivity.class)
                .putExtra(WebViewActivity.WEB_URL, App.getInstance().getUrl(server.base() + "wap/newcomer.html"))
                .putExtra(WebViewActivity.WEB_NAME, "新人专享");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // user 1 has orders, so the server's user/type answers not new
        waitFor(() -> "您已经不是新人用户，无法享受新人专享优惠".equals(ShadowToast.getTextOfLatestToast()));
        // After the old-user toast, goStore opens the shop screen for seller 2.
        page.goStore("2");
        Intent next = RedPacketTest.nextStarted(page);
        assertEquals(ShopSaleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("extra:seller_id"));
    }

    @Test
    public void aNewUserSharingTheNewcomerGiftSeesTheRewardAndGetsItsPointsAndRedPacket() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        // user 1 before the first order: a new user
        server.store.orders.removeIf(o -> "1".equals(o.get("user_id").getAsString()));
        waitFor(() -> main.findViewById(R.id.mall_header_iv_new_people) != null);
        main.findViewById(R.id.mall_header_iv_new_people).performClick();
        WebViewActivity gift = Robolectric.buildActivity(WebViewActivity.class, RedPacketTest.nextStarted(main)).setup().get();
        // is_new is private, so it is read by reflection; the wait polls it until the page's
        // user/type answer has set it.
        Field isNew = WebViewActivity.class.getDeclaredField("is_new");
        isNew.setAccessible(true);
        // the page has heard from user/type that this user is new
        waitFor(() -> isNew.getBoolean(gift));
        gift.findViewById(R.id.iv_share_img).performClick();
        // The share button opens a popup window, and its wechat entry is clicked through the
        // application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
        waitFor(() -> gift.findViewById(R.id.fl_spring_bg).getVisibility() == View.VISIBLE);
        ImageView prize = gift.findViewById(R.id.iv_spring_bg);
        // The reward image must come from image_success, which is checked by the resource id the
        // drawable was made from.
        assertEquals(R.drawable.image_success, shadowOf(prize.getDrawable()).getCreatedFromResId());
        // user/shareSuccess gave the share task's points and the newcomer red packet: the user tab shows them
        waitFor(() -> "105".equals(server.store.user("1").get("pay_points").getAsString()));
        main.findViewById(R.id.fl_my).performClick();
        // The user tab reads the new values back: 105 points and two red packets.
        waitFor(() -> texts(main).contains("我的积分：105") && texts(main).contains("红包 2个"));
    }
}
