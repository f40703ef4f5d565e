package com.go1233.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.mall.ui.SlideMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class ProbeTest extends AppTestBase {

    Activity next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + i);
        try {
            return (Activity) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) { throw new RuntimeException(e); }
    }

    void dump(Activity a) throws Exception {
        for (int k = 0; k < 30; k++) waitFor(() -> true);
        System.out.println("TEXTS " + a.getClass().getSimpleName() + " " + texts(a));
    }

    static void tree(View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) tree(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void topic() throws Exception {
        SlideMainActivity activity = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        RecyclerView home = activity.findViewById(R.id.id_stickynavlayout_innerscrollview);
        waitFor(() -> home.getAdapter().getItemCount() >= 4);
        home.scrollToPosition(1);
        waitFor(() -> home.findViewById(R.id.mall_body_iv) != null);
        home.findViewById(R.id.mall_body_iv).performClick();
        Activity sp = next();
        dump(sp);
        tree(sp.getWindow().getDecorView(), "");
        sp.findViewById(R.id.iv_share_img).performClick();
        android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("POPUP " + pw.isShowing() + texts(pw.getContentView()));
        pw.getContentView().findViewById(R.id.wechat).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panic() throws Exception {
        SlideMainActivity activity = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.mall_jeader_tv_spike_more) != null);
        activity.findViewById(R.id.mall_jeader_tv_spike_more).performClick();
        Activity p = next();
        dump(p);
        p.findViewById(R.id.panic_buy_iv_four).performClick();
        dump(p);
        tree(p.getWindow().getDecorView(), "");
    }

    @Test
    public void detail() throws Exception {
        SlideMainActivity activity = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        waitFor(() -> texts(activity).contains("宝宝学饮杯 带手柄防呛"));
        RecyclerView strip = activity.findViewById(R.id.mall_header_rv_spike_list);
        strip.getChildAt(0).performClick();
        Activity d = next();
        dump(d);
        ((android.support.v4.view.ViewPager) d.findViewById(R.id.vp_panic_buy)).setCurrentItem(1);
        dump(d);
        ((android.support.v4.view.ViewPager) d.findViewById(R.id.vp_panic_buy)).setCurrentItem(2);
        dump(d);
    }
}
