package com.go1233.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.SlideMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the mall tests: the home, started screens, login, a goods detail. */
abstract class MallTestSupport extends AppTestBase {

    /** The app's first screen once the home menu and its topic rows are shown. */
    SlideMainActivity home() throws Exception {
        SlideMainActivity activity = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_stickynavlayout_innerscrollview);
        waitFor(() -> list.getAdapter().getItemCount() >= 4 && activity.findViewById(R.id.mall_header_rv_spike_list) != null);
        return activity;
    }

    /** The next screen started of this class (others started before it are passed over). */
    static Intent started(Class<? extends Activity> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Starts the next screen of this class as the app asked for it. */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    GoodsDetailActivity detail(String goodsId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("extra:goods_id", goodsId);
        GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
        waitFor(() -> d.findViewById(R.id.title_tv) != null && ((TextView) d.findViewById(R.id.title_tv)).length() > 0);
        return d;
    }

    /** The list row (a direct child of the list) holding a text view with this text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends View> T find(View root, int id) {
        T v = root.findViewById(id);
        assertNotNull(v);
        return v;
    }
}
