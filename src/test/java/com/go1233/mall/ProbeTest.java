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

    void login() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new com.go1233.setting.http.LoginBiz(a, new com.go1233.setting.http.LoginBiz.OnLoginListener() {
            public void onLoginOk(com.go1233.bean.User user, int isThird) { }
            public void onLoginFail(String msg, int code) { }
        }).requestNormal("13800000001", "123456", new java.util.ArrayList<com.go1233.bean.SignField>());
        waitFor(() -> com.go1233.app.App.getInstance().isLogined());
    }

    Activity detail(String id) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.go1233.mall.ui.GoodsDetailActivity.class).putExtra("extra:goods_id", id);
        Activity d = Robolectric.buildActivity(com.go1233.mall.ui.GoodsDetailActivity.class, i).setup().get();
        waitFor(() -> d.findViewById(R.id.title_tv) != null);
        return d;
    }

    @Test
    public void actions() throws Exception {
        login();
        Activity d = detail("101");
        d.findViewById(R.id.add_cart_tv).performClick();
        waitFor(() -> true);
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DLG " + texts(dlg.getWindow().getDecorView()));
        android.widget.ListView lv = dlg.findViewById(R.id.lv_specification);
        android.widget.GridView gv = lv.getChildAt(0).findViewById(R.id.nsgv_select);
        gv.getChildAt(1).performClick();
        waitFor(() -> true);
        System.out.println("DLG2 " + texts(dlg.getWindow().getDecorView()));
        dlg.findViewById(R.id.tv_plus).performClick();
        dlg.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> ((android.widget.TextView) d.findViewById(R.id.cart_total_num_tv)).getText().length() > 0);
        dump(d);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.store_img).performClick();
        waitFor(() -> true); dump(d);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.store_img).performClick();
        waitFor(() -> true); dump(d);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.buy_soon_tv).performClick();
        waitFor(() -> true);
        dlg.findViewById(R.id.tv_confirm).performClick();
        dump(d);
        Intent n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + n + " " + (n == null ? "" : n.getExtras()));
        d.findViewById(R.id.cart_Rl).performClick();
        n = shadowOf(d).getNextStartedActivity();
        System.out.println("NEXT " + n);
        d.findViewById(R.id.ll_shop).performClick();
        n = shadowOf(d).getNextStartedActivity();
        System.out.println("NEXT " + n);
    }

    @Test
    public void shop() throws Exception {
        login();
        Activity d = detail("101");
        d.findViewById(R.id.ll_shop).performClick();
        Activity sh = next();
        dump(sh);
        tree(sh.getWindow().getDecorView(), "");
        sh.findViewById(R.id.iv_collect).performClick();
        dump(sh);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviews() throws Exception {
        Activity d = detail("103");
        android.support.v7.widget.RecyclerView red = d.findViewById(R.id.hsl_listview);
        System.out.println("RED " + texts(red));
        red.getChildAt(0).performClick();
        dump(d);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + n);
        android.support.v7.widget.RecyclerView sim = d.findViewById(R.id.goods_detail_commend_rv);
        sim.getChildAt(0).performClick();
        n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + n + " " + n.getExtras());
        d.findViewById(R.id.tv_view_reviews).performClick();
        dump(d);
        tree(d.findViewById(R.id.frameLayout), "");
    }

    @Test
    public void pics() throws Exception {
        Activity d = detail("105");
        d.findViewById(R.id.tv_view_reviews).performClick();
        waitFor(() -> d.findViewById(R.id.fl_blueprint) != null);
        d.findViewById(R.id.fl_blueprint).performClick();
        dump(d);
        View img = null;
        for (int k = 0; k < 100 && img == null; k++) { waitFor(() -> true);
            android.view.View f = d.findViewById(R.id.frameLayout);
            java.util.ArrayList<View> out = new java.util.ArrayList<>();
            f.findViewsWithText(out, "x", 0);
        }
        android.view.ViewGroup fl = d.findViewById(R.id.frameLayout);
        tree(fl, "");
        // second child fragment is the picture class
        View v = ((android.view.ViewGroup) fl.getChildAt(1)).findViewById(R.id.iv_refund_two);
        v.performClick();
        Activity b = next();
        dump(b);
        ((android.support.v4.view.ViewPager) d.findViewById(R.id.vp_panic_buy)).setCurrentItem(1);
        dump(d);
        android.widget.ListView lv = ((com.go1233.widget.pulltorefresh.PullToRefreshListView) ((android.view.ViewGroup) ((android.support.v4.view.ViewPager) d.findViewById(R.id.vp_panic_buy)).getChildAt(1)).getChildAt(0)).getRefreshableView();
        System.out.println("LV " + lv.getCount() + " " + lv.getChildCount());
    }

    @Test
    public void group() throws Exception {
        login();
        Activity d = detail("107");
        dump(d);
        d.findViewById(R.id.buy_soon_tv).performClick();
        dump(d);
        Intent n = shadowOf(d).getNextStartedActivity();
        System.out.println("NEXT " + n + " " + (n == null ? "" : n.getExtras()));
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
