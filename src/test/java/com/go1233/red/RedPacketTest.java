/*
 * Robolectric tests of the coupon and red packet screens, run against the server that the tests'
 * base class exposes. One test goes from the home screen's user tab to the coupon list and checks
 * the order of the rows, the expired mark and the web page that a usable coupon opens. The other
 * test reaches the red packet pager through a server jump and checks which tab lists which coupon.
 * The other tests in this package also use nextStarted.
 */
package com.go1233.red;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.support.v4.view.ViewPager;

import com.go1233.AppTestBase;
import com.go1233.app.App;
import com.go1233.bean.resp.BannerJsonBeanResp;
import com.go1233.red.adapter.MyRedPackagePagerAdapter;
import com.go1233.red.ui.MyRedPackageActivity;
import com.google.gson.Gson;
import com.go1233.R;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.red.ui.RedPagerActivity;
import com.go1233.red.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedPacketTest extends AppTestBase {

    /**
     * Returns and consumes the next intent started from the given activity. Starts made through
     * the application context are recorded on the application's shadow instead, so that queue is
     * read when the activity's own queue is empty. Returns null when neither queue has an intent.
     */
    static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void myCouponsListUsableFirstAndOneOpensItsPage() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        main.findViewById(R.id.fl_my).performClick();
        waitFor(() -> true);
        main.findViewById(R.id.user_center_tv_red).performClick();
        Intent next = nextStarted(main);
        assertEquals(RedPagerActivity.class.getName(), next.getComponent().getClassName());
        // Builds the coupon screen from the captured intent, so it reads exactly the extras that
        // the user tab put in.
        RedPagerActivity red = Robolectric.buildActivity(RedPagerActivity.class, next).setup().get();
        // Waits until the expired coupon's text is on screen, which shows that the list has
        // loaded.
        waitFor(() -> texts(red).contains("满99减10"));
        // the usable total, then the usable coupon before the expired one, which shows its mark
        waitFor(() -> texts(red).contains("￥5.00"));
        RecyclerView list = ((RefreshRecyclerView) red.findViewById(R.id.rgv_mall_data)).getRefreshView();
        // Child 0 holds the usable total, so the coupon rows start at child 1.
        View usable = list.getChildAt(1), expired = list.getChildAt(2);
        assertTrue(texts(usable).contains("满59减5"));
        // iv_status carries the expired mark: it is hidden on the usable row and shown on the
        // expired one.
        assertEquals(View.GONE, usable.findViewById(R.id.iv_status).getVisibility());
        assertTrue(texts(expired).contains("满99减10"));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_status).getVisibility());
        usable.findViewById(R.id.rl_red_bg).performClick();
        Intent web = nextStarted(red);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("暖暖生活馆店铺券", web.getStringExtra(WebViewActivity.WEB_NAME));
        // Only the URL's prefix is checked; the sid value after it is not compared.
        assertTrue(web.getStringExtra(WebViewActivity.WEB_URL).startsWith(server.base() + "wap/bonus.html?sid="));
    }

    static Intent jump(String name) {
        // The name is pasted into the JSON unescaped, so it must contain no quote or backslash.
        // The empty parameter object gives the page no arguments.
        BannerJsonBeanResp api = new Gson().fromJson("{\"jump_api\":{\"interface_name\":\"" + name + "\",\"parameter\":{}}}", BannerJsonBeanResp.class);
        // turnToPage starts the page from the application, so the intent is read from the
        // application's shadow and not from an activity's.
        App.getInstance().turnToPage(api, null, 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void myRedPackagesSplitIntoUsableUsedAndExpiredTabs() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        Intent next = jump("red_package");
        MyRedPackageActivity packages = Robolectric.buildActivity(MyRedPackageActivity.class, next).setup().get();
        // The pager's tabs sit at adapter positions 0, 1 and 2: usable, used and expired, as the
        // checks below read them.
        ViewPager pager = packages.findViewById(R.id.vp_panic_buy);
        MyRedPackagePagerAdapter adapter = (MyRedPackagePagerAdapter) pager.getAdapter();
        // The fragment of tab 0 must show the usable coupon and must not show the expired one.
        waitFor(() -> texts(adapter.getItem(0).getView()).contains("满59减5"));
        assertFalse(texts(adapter.getItem(0).getView()).contains("满99减10"));
        // Clicking tv_price is what brings tab 2 to show the expired coupon, and the wait that
        // follows depends on it.
        packages.findViewById(R.id.tv_price).performClick();
        waitFor(() -> texts(adapter.getItem(2).getView()).contains("满99减10"));
        assertFalse(texts(adapter.getItem(2).getView()).contains("满59减5"));
        // nothing used yet: that tab shows no coupon
        assertFalse(texts(adapter.getItem(1).getView()).contains("满59减5"));
    }
}
