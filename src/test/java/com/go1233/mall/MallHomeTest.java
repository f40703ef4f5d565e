/*
 * Drives the mall home screen and the screens it opens, all under Robolectric. Each test starts
 * from home(), clicks tiles, rows or banners, and reads the next started intent of the expected
 * class through started(), which passes over earlier ones. That makes the order of clicks and
 * started() calls matter. Other tests cover the topic screen's countdown and the panic-buy
 * countdown against the device clock, login-gated tiles and reminders, and that the home registers
 * its "change_select" receiver once and drops it on destroy.
 */
package com.go1233.mall;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.encyclopedia.ui.EssentiaContentActivity;
import com.go1233.encyclopedia.ui.EssentiaListActivity;
import com.go1233.encyclopedia.ui.MaternalAndChildWorldActivity;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.community.ui.CommunityActivity;
import com.go1233.know.ui.NearActivity;
import com.go1233.mall.ui.DailyTenActivity;
import com.go1233.mall.ui.FragmentHomePage;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.HotZoneActivity;
import com.go1233.mall.ui.PanicBuyActivity;
import com.go1233.mall.ui.ShopSaleActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.mall.ui.SpecialNewActivity;
import com.go1233.mall.ui.SpecialPriceActivity;
import com.go1233.community.ui.PromotActivity;
import com.go1233.red.ui.WebViewActivity;
import com.go1233.search.ui.MoreStoresActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.video.ui.ColdPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall home's jobs: topics, the special list, panic buy and the server-driven jumps. */
public class MallHomeTest extends MallTestSupport {

    @Test
    public void topicOpensFromTheHomeWithItsGoodsAndIsShared() throws Exception {
        SlideMainActivity activity = home();
        RecyclerView home = activity.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Scrolling to the second home row makes the outer list lay it out, so its nested goods
        // row and topic image exist before they are looked up.
        home.scrollToPosition(1);
        waitFor(() -> home.findViewById(R.id.mall_body_rv_content) != null);
        // the cell after a topic row's goods opens the topic too
        RecyclerView row = home.findViewById(R.id.mall_body_rv_content);
        row.scrollToPosition(3);
        // findViewHolderForAdapterPosition gives null until position 3 has been laid out, so the
        // click waits for it.
        waitFor(() -> row.findViewHolderForAdapterPosition(3) != null);
        row.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(1, started(SpecialNewActivity.class).getIntExtra(SpecialNewActivity.TOPIC_ID, 0));

        home.findViewById(R.id.mall_body_iv).performClick();
        // The intent from the row click was already consumed by started() above, so open() builds
        // the topic from the one this image click starts.
        SpecialNewActivity topic = open(SpecialNewActivity.class);
        waitFor(() -> texts(topic).contains("婴儿纯棉连体衣 三件装"));
        waitFor(() -> texts(topic).containsAll(asList("新生儿必备清单", "￥199.00", "新生儿加厚口水巾 10条装")));
        RecyclerView goods = ((RefreshRecyclerView) topic.findViewById(R.id.sp_list_view)).getRefreshView();
        // The click goes to the row's ll_product_left part, not the whole row, and the detail must
        // get goods id "101".
        row(goods, "婴儿纯棉连体衣 三件装").findViewById(R.id.ll_product_left).performClick();
        assertEquals("101", started(GoodsDetailActivity.class).getStringExtra("extra:goods_id"));

        topic.findViewById(R.id.iv_share_img).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        board.getContentView().findViewById(R.id.wechat).performClick();
        // The compared text includes its leading space, so the toast must match it exactly.
        waitFor(() -> " 分享成功啦".equals(toast()));
    }

    @Test
    public void aClosedTopicStopsItsCountdown() throws Exception {
        SlideMainActivity activity = home();
        RecyclerView home = activity.findViewById(R.id.id_stickynavlayout_innerscrollview);
        home.scrollToPosition(1);
        waitFor(() -> home.findViewById(R.id.mall_body_iv) != null);
        home.findViewById(R.id.mall_body_iv).performClick();
        // The topic is built through a controller rather than open() so that it can be destroyed
        // while the test keeps a reference to its countdown view.
        ActivityController<SpecialNewActivity> topic = Robolectric.buildActivity(SpecialNewActivity.class, started(SpecialNewActivity.class)).setup();
        waitFor(() -> topic.get().findViewById(R.id.tv_surplus_time) != null
                && ((TextView) topic.get().findViewById(R.id.tv_surplus_time)).length() > 0);
        TextView left = topic.get().findViewById(R.id.tv_surplus_time);
        String shown = left.getText().toString();
        topic.destroy();
        // Idling the main looper through 25 hours runs every delayed message due in that time, so
        // a tick still posted after destroy would change the text and fail the next check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(25));
        assertEquals(shown, left.getText().toString());
    }

    @Test
    public void specialListFromItsTileListsTheTopicsAndOpensOne() throws Exception {
        SlideMainActivity activity = home();
        GridView ways = activity.findViewById(R.id.gv_mall_data);
        // performItemClick takes the view, its position and its id, so position 1 picks the second
        // tile of the grid.
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        SpecialPriceActivity list = open(SpecialPriceActivity.class);
        waitFor(() -> texts(list).contains("辅食季 喂养好物"));
        waitFor(() -> texts(list).containsAll(asList("特价专区", "新生儿必备清单", "今日上新")));
        RecyclerView topics = ((RefreshRecyclerView) list.findViewById(R.id.sp_list_view)).getRefreshView();
        row(topics, "辅食季 喂养好物").performClick();
        assertEquals(2, started(SpecialNewActivity.class).getIntExtra(SpecialNewActivity.TOPIC_ID, 0));
    }

    /** The page of the panic-buy pager whose list shows this text. */
    private static ListView panicList(PanicBuyActivity p, String text) throws Exception {
        ViewPager pager = p.findViewById(R.id.vp_panic_buy);
        ListView[] hit = new ListView[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (texts(pager.getChildAt(i)).contains(text)) {
                    hit[0] = pager.getChildAt(i).findViewById(R.id.rgv_mall_data);
                }
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    /**
     * Reads the label of the go button in the row holding that goods, which is how the reminder
     * state is seen.
     */
    private static String goButton(ListView list, String goods) {
        return ((TextView) row(list, goods).findViewById(R.id.tv_goods_go)).getText().toString();
    }

    @Test
    public void panicBuyShowsTheSlotsRulesAndBannerAndTakesAReminderAfterLogin() throws Exception {
        home().findViewById(R.id.mall_jeader_tv_spike_more).performClick();
        PanicBuyActivity p = open(PanicBuyActivity.class);
        waitFor(() -> texts(p).contains("明日开抢"));
        // today's slots show their hour and state (which state depends on the clock)
        waitFor(() -> ((TextView) p.findViewById(R.id.panic_buy_iv_one)).getText().toString().startsWith("00:00\n"));
        waitFor(() -> ((TextView) p.findViewById(R.id.panic_buy_iv_three)).getText().toString().startsWith("16:00\n"));
        // The fourth slot's page is the one listing tomorrow's goods, found by its "2段奶粉" row.
        p.findViewById(R.id.panic_buy_iv_four).performClick();
        ListView tomorrow = panicList(p, "2段奶粉");
        assertTrue(texts(tomorrow).containsAll(asList("辅食研磨碗", "￥ 178.00", "明日00:00开抢")));

        // rules panel: shown by the header's rule icon, closed by back without leaving
        tomorrow.findViewById(R.id.panic_buy_iv_spike_rule).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.panic_buy_scrollview).getVisibility());
        // Back is fed straight to onKeyDown. With the rules panel open, it must only hide the
        // panel, and the activity must not start finishing.
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, p.findViewById(R.id.panic_buy_scrollview).getVisibility());
        assertFalse(p.isFinishing());

        // banner: a server-driven jump to topic 1
        ViewGroup banner = tomorrow.findViewById(R.id.goods_banner);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(1, started(SpecialNewActivity.class).getIntExtra(SpecialNewActivity.TOPIC_ID, 0));

        // a reminder needs a login first
        row(tomorrow, "2段奶粉").findViewById(R.id.tv_goods_go).performClick();
        started(LoginActivity.class);
        login();
        row(tomorrow, "2段奶粉").findViewById(R.id.tv_goods_go).performClick();
        waitFor(() -> "取消提醒".equals(goButton(tomorrow, "2段奶粉")));
        assertEquals("我会在开售前十分钟提醒你哒～", toast());
        // The other goods keeps its "提醒我" label, so setting a reminder changes only the row that
        // was clicked.
        assertEquals("提醒我", goButton(tomorrow, "辅食研磨碗"));
        row(tomorrow, "2段奶粉").findViewById(R.id.tv_goods_go).performClick();
        waitFor(() -> "提醒我".equals(goButton(tomorrow, "2段奶粉")));
        assertEquals("取消了提醒", toast());

        // a goods of the list opens its detail as a panic-buy goods
        View item = row(tomorrow, "2段奶粉");
        // getPositionForView gives the row's position in the list, so the list's item listener
        // gets the same position a real tap would.
        tomorrow.performItemClick(item, tomorrow.getPositionForView(item), 0);
        Intent detail = started(GoodsDetailActivity.class);
        assertEquals("110", detail.getStringExtra("extra:goods_id"));
        // Only the presence of the IS_PANIC extra is checked, not its value.
        assertTrue(detail.hasExtra(GoodsDetailActivity.IS_PANIC));
    }

    @Test
    public void aSlotsCountdownRunsToItsStart() throws Exception {
        home().findViewById(R.id.mall_jeader_tv_spike_more).performClick();
        PanicBuyActivity p = open(PanicBuyActivity.class);
        waitFor(() -> texts(p).contains("明日开抢"));
        p.findViewById(R.id.panic_buy_iv_four).performClick();
        ListView tomorrow = panicList(p, "2段奶粉");
        // Seconds from now to the next local midnight. At 23:00:00 it gives 3600.
        long toMidnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
                - System.currentTimeMillis() / 1000;
        View head = tomorrow.findViewById(R.id.view_panic_top_rl);
        assertEquals("距明日开抢", ((TextView) head.findViewById(R.id.tv_end)).getText().toString());
        // Turns the shown hh, mm and ss back into seconds, for example 00:59:30 into 3570.
        long shown = 3600L * num(head, R.id.tv_end_time_hh) + 60L * num(head, R.id.tv_end_time_mm) + num(head, R.id.tv_end_time_ss);
        // The 30-second slack covers the time between the screen computing its countdown and this
        // check. The message shows both values if it fails.
        assertTrue(shown + " vs " + toMidnight, Math.abs(toMidnight - shown) <= 30);
    }

    private static int num(View v, int id) {
        // parseInt throws NumberFormatException if the field is empty or not a plain integer,
        // which fails the test.
        return Integer.parseInt(((TextView) v.findViewById(id)).getText().toString());
    }

    private static void click(SlideMainActivity home, int id) {
        home.findViewById(id).performClick();
    }

    @Test
    public void theHomeTilesOpenTheScreensTheServerNames() throws Exception {
        // Every header tile below is clicked in turn. Each started() call must find its own screen
        // among the intents started since the previous call.
        SlideMainActivity home = home();
        click(home, R.id.mall_header_iv_marketing);
        assertEquals(1, started(SpecialNewActivity.class).getIntExtra(SpecialNewActivity.TOPIC_ID, 0));
        click(home, R.id.mall_header_iv_marketing_left);
        assertEquals("105", started(GoodsDetailActivity.class).getStringExtra("extra:goods_id"));
        click(home, R.id.mall_header_iv_marketing_right);
        assertEquals("1", started(ShopSaleActivity.class).getStringExtra("extra:seller_id"));
        click(home, R.id.mall_header_iv_group);
        assertEquals(server.base() + "wap/groupBuy.php", started(WebViewActivity.class).getStringExtra(WebViewActivity.WEB_URL));
        click(home, R.id.mall_header_iv_coldplay);
        started(ColdPlayActivity.class);
        click(home, R.id.mall_header_iv_new_people);
        started(LoginActivity.class);
        click(home, R.id.mall_header_iv_hot_left);
        assertEquals(2, started(SpecialNewActivity.class).getIntExtra(SpecialNewActivity.TOPIC_ID, 0));
        click(home, R.id.mall_header_iv_hot_right_top);
        assertEquals("101", started(GoodsDetailActivity.class).getStringExtra("extra:goods_id"));
        click(home, R.id.mall_header_iv_hot_middle_bottom);
        assertEquals("2", started(ShopSaleActivity.class).getStringExtra("extra:seller_id"));
        click(home, R.id.mall_header_iv_hot_right_bottom);
        started(PromotActivity.class);

        GridView ways = home.findViewById(R.id.gv_mall_data);
        // The array order is the grid order: tile i must start screens[i] for i from 0 to 6.
        Class<?>[] screens = {PanicBuyActivity.class, SpecialPriceActivity.class, HotZoneActivity.class, DailyTenActivity.class,
                EssentiaListActivity.class, EssentiaContentActivity.class, MoreStoresActivity.class};
        for (int i = 0; i < screens.length; i++) {
            ways.performItemClick(ways.getChildAt(i), i, i);
            // asSubclass turns the Class<?> element into the Class<? extends Activity> that
            // started() takes, and throws if the class is not an Activity.
            Intent jump = started(screens[i].asSubclass(android.app.Activity.class));
            if (screens[i] == EssentiaContentActivity.class) {
                assertEquals("2", jump.getStringExtra(EssentiaContentActivity.ESSENTIA_CATEGORY_ID));
            } else if (screens[i] == MoreStoresActivity.class) {
                assertEquals("母婴", jump.getStringExtra(MoreStoresActivity.KEYWORD));
            }
        }
        // points, red packets and one's own home page need a login
        ways.performItemClick(ways.getChildAt(7), 7, 7);
        started(LoginActivity.class);
        ways.performItemClick(ways.getChildAt(9), 9, 9);
        started(MaternalAndChildWorldActivity.class);
        ways.performItemClick(ways.getChildAt(10), 10, 10);
        started(CommunityActivity.class);
        ways.performItemClick(ways.getChildAt(11), 11, 11);
        started(NearActivity.class);
        ways.performItemClick(ways.getChildAt(12), 12, 12);
        started(LoginActivity.class);
        // once logged in, the newcomer tile opens its page as a one-off, under its title
        login();
        ways.performItemClick(ways.getChildAt(12), 12, 12);
        started(FragmentHomePage.class);
        click(home, R.id.mall_header_iv_new_people);
        Intent web = started(WebViewActivity.class);
        // The query string is cut off before comparing, so "…/wap/newcomer.html?a=1" becomes
        // "…/wap/newcomer.html".
        assertEquals(server.base() + "wap/newcomer.html", web.getStringExtra(WebViewActivity.WEB_URL).replaceAll("\\?.*", ""));
        assertEquals(1, web.getIntExtra(WebViewActivity.WEB_IS_ONE, 0));
        // The web screen is built from the very intent the tile started, so its title comes from
        // that intent's extras.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("新人专享礼包", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // a user who has ordered is told that the offer is for newcomers
        waitFor(() -> "您已经不是新人用户，无法享受新人专享优惠".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Counts the registered receivers whose filter includes the "change_select" action. A filter
     * with other actions besides it still counts once.
     */
    private static int changeSelectReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            IntentFilter f = w.getIntentFilter();
            n += f.hasAction("change_select") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theHomeHearsChangeSelectOnceAndLetsItGoWhenClosed() throws Exception {
        ActivityController<SlideMainActivity> c = Robolectric.buildActivity(SlideMainActivity.class).setup();
        waitFor(() -> changeSelectReceivers() > 0);
        // Exactly one receiver must be registered, so a second registration during setup would
        // fail here.
        assertEquals(1, changeSelectReceivers());
        // After pause, stop and destroy the count must drop to zero, so one of those lifecycle
        // steps must unregister the receiver.
        c.pause().stop().destroy();
        assertEquals(0, changeSelectReceivers());
    }
}
