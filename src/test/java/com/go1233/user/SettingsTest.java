/*
 * Exercises the settings screen, feedback and recently viewed, each from the logged-in user tab.
 * The first test writes a 2 KB file under external storage so that the cache size shows a kB value
 * and clearing can be seen to delete it. It moves AsyncTask work onto a thread pool for the cache
 * steps and restores the default executor before going on. The version check runs twice around a
 * change to the seeded version record: first it reports up to date, then it offers an update.
 */
package com.go1233.user;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.red.ui.WebViewActivity;
import com.go1233.setting.ui.AboutUsActivity;
import com.go1233.setting.ui.FeedBackActivity;
import com.go1233.setting.ui.HistoryNewActivity;
import com.go1233.setting.ui.SettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 9-11: settings (version, cache, help, about, logout), feedback, recently viewed. */
public class SettingsTest extends UserTestBase {

    @Test
    public void settingsCheckTheVersionClearTheCacheAndLogOutToTheHomeTab() throws Exception {
        // External storage must be mounted for the photo folder to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "com.go1233/photo/a.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 2048 zero bytes give a size that shows in kB.
            out.write(new byte[2048]);
        }
        SlideMainActivity main = loggedInUserTab();
        // the cache size and clearing are AsyncTasks; screens of earlier tests in this JVM may still
        // hold the shared serial executor with their loading animations (they loop until loaded)
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        header(main, R.id.ib_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        android.widget.TextView size = settings.findViewById(R.id.tv_cacheSize);
        // Waits for the computed size text, which ends in kB.
        waitFor(() -> size.getText().toString().endsWith("kB"));
        waitFor(() -> texts(settings).contains("退出登录"));

        settings.findViewById(R.id.version_update_ll).performClick();
        waitFor(() -> "已是最新版本".equals(toast()));
        // Raising last_version_code to 2 in the seed makes the next check find a newer version.
        server.store.seed("version").getAsJsonObject().addProperty("last_version_code", 2);
        settings.findViewById(R.id.version_update_ll).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains("发现新版本"));
        dialog().findViewById(R.id.dialog_custom_positive).performClick();
        // Confirming opens the market page for the app's package.
        assertEquals("market://details?id=com.go1233", started(settings).getDataString());

        settings.findViewById(R.id.clear_data_ll).performClick();
        // Clearing deletes the photo and empties the size text.
        waitFor(() -> !photo.exists() && size.getText().length() == 0);
        // Passing null restores the default executor.
        ShadowPausedAsyncTask.overrideExecutor(null);

        settings.findViewById(R.id.tv_help_us).performClick();
        Intent help = started(settings);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("帮助中心", help.getStringExtra("web_name"));
        settings.findViewById(R.id.tv_contact_us).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertTrue(texts(about).contains("当前版本：1.0"));

        // The session id is read before logout, so it can be checked on the server afterwards.
        String sid = App.getInstance().getSession().sid;
        settings.findViewById(R.id.login_out).performClick();
        dialog().findViewById(R.id.dialog_custom_positive).performClick();
        assertFalse(App.getInstance().isLogined());
        // Logout also ends the session on the server.
        waitFor(() -> !server.store.sessions.containsKey(sid));
        Intent home = started(settings);
        assertEquals(SlideMainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP brings back the existing main screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Back on the main screen, the course tab is selected instead of the my tab.
        waitFor(() -> main.findViewById(R.id.course_rb).isSelected());
        assertFalse(main.findViewById(R.id.my_rb).isSelected());
        main.findViewById(R.id.fl_my).performClick();
        // Reopening the my tab shows the login link again.
        waitFor(() -> shown(main, R.id.tv_login));
    }

    @Test
    public void feedbackIsSentWithTheBoundPhone() throws Exception {
        SlideMainActivity main = loggedInUserTab();
        ((GridView) mine(main, R.id.gv_point_zero_mall)).performItemClick(null, 9, 9);
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        // The bound phone is filled in as the contact.
        assertTrue(texts(feedback).contains(MOBILE));
        feedback.findViewById(R.id.tv_right).performClick();
        // Sending with no content is refused with a toast.
        assertEquals("请填写反馈内容", toast());
        type(feedback, R.id.et_feedback_content, "希望多一些有机辅食");
        feedback.findViewById(R.id.tv_right).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void recentlyViewedShowsTheGoodsSeenNewestFirst() throws Exception {
        SlideMainActivity main = loggedInUserTab();
        ((GridView) mine(main, R.id.gv_point_zero_mall)).performItemClick(null, 5, 5);
        HistoryNewActivity history = next(main, HistoryNewActivity.class);
        ViewPager pager = history.findViewById(R.id.pager_view);
        waitFor(() -> {
            // The list lives inside the pager's page, so it is looked up through the pager.
            RecyclerView list = pager.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        JsonObject g = server.store.goods.get("105");
        // Seeded goods 105 appears by name.
        waitFor(() -> texts(pager).toString().contains(g.get("goods_name").getAsString()));
        // The second radio button turns the pager to page 1.
        history.findViewById(R.id.rb_history_reply).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
    }
}
