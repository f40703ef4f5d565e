/*
 * Builds the home screen against the StubServer and checks that its seckill strip, topic rows and
 * cart badge show the server's data.
 */
package com.go1233;

import android.support.v7.widget.RecyclerView;

import com.go1233.mall.ui.SlideMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void homeShowsTheServersTopicsWithTheirGoods() throws Exception {
        final SlideMainActivity activity = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        // the seckill strip of the home menu shows the running slot's goods (slots start at 0, 10 and 16 o'clock)
        int hour = java.time.LocalTime.now().getHour();
        // At 12 o'clock, hour < 10 is false and hour < 16 is true, so the middle slot's goods is
        // expected.
        String seckill = hour < 10 ? "宝宝学饮杯 带手柄防呛" : hour < 16 ? "婴儿纯棉连体衣 三件装" : "新生儿加厚口水巾 10条装";
        waitFor(() -> texts(activity).contains(seckill));
        RecyclerView home = activity.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // topic 1 (goods 101, 102, 105) and topic 2 (103, 104, 106) from wap/home/topic
        waitFor(() -> home.getAdapter().getItemCount() >= 4);
        // texts() only walks attached child views, so each topic row is scrolled into place before
        // its goods are looked for.
        home.scrollToPosition(1);
        waitFor(() -> texts(home).contains("透气纸尿裤"));
        home.scrollToPosition(2);
        waitFor(() -> texts(home).contains("辅食研磨碗"));
    }

    @Test
    public void theCartBadgeShowsTheLoggedInUsersCount() throws Exception {
        // Logged in before the screen is built, so its cart-count request carries the session.
        login();
        SlideMainActivity activity = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        android.widget.TextView badge = activity.findViewById(R.id.tv_shop);
        waitFor(() -> badge.isShown());
        waitFor(() -> "3".equals(badge.getText().toString()));
    }
}
