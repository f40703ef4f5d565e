package com.go1233.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.setting.ui.UserFragment;
import com.go1233.stubserver.UserApi;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the user-area tests share: the user tab, the next screen a screen starts, typing, results. */
abstract class UserTestBase extends AppTestBase {

    static final String MOBILE = "13800000001";

    /** The app started and switched to the "my" tab. */
    SlideMainActivity userTab() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        main.findViewById(R.id.fl_my).performClick();
        // the tab's first user/info has been answered (logged out: App keeps an empty card)
        waitFor(() -> App.getInstance().getUser_2() != null);
        return main;
    }

    /** The user tab after logging in with the seeded account through the login screen. */
    SlideMainActivity loggedInUserTab() throws Exception {
        return loggedIn().get();
    }

    ActivityController<SlideMainActivity> loggedIn() throws Exception {
        ActivityController<SlideMainActivity> c = Robolectric.buildActivity(SlideMainActivity.class).setup();
        SlideMainActivity main = c.get();
        logIn(main, MOBILE);
        return c;
    }

    /** Logs a seeded account (password 123456) in through the "my" tab's login screen. */
    void logIn(SlideMainActivity main, String mobile) throws Exception {
        main.findViewById(R.id.fl_my).performClick();
        waitFor(() -> App.getInstance().getUser_2() != null);
        mine(main, R.id.tv_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_name_et, mobile);
        type(login, R.id.login_pwd_et, "123456");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        waitFor(() -> shown(main, R.id.ll_reg_login));
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent intent = started(from);
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Takes the next started screen's intent (Robolectric logs every start in both of its lists,
     * plain and for-result, so both are taken to keep them in step).
     */
    static Intent started(Activity from) {
        ShadowActivity s = shadowOf(from);
        s.getNextStartedActivityForResult();
        return s.getNextStartedActivity();
    }

    /** Waits until the given screen has started another one. */
    static void waitForStart(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void deliver(Activity finished, Activity caller) {
        ShadowActivity s = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** Like waitFor, letting the main clock run a frame each round so views shown late get laid out. */
    static void waitLaidOut(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** A view of the "my" tab (the mall tabs use some of the same ids). */
    static <T extends View> T mine(SlideMainActivity main, int id) {
        for (Fragment tabs : main.getSupportFragmentManager().getFragments())
            for (Fragment f : tabs.getChildFragmentManager().getFragments())
                if (f instanceof UserFragment && f.getView() != null)
                    return f.getView().findViewById(id);
        return null;
    }

    /** A view of the tab's header (message icon and badge; the order tiles use the same ids). */
    static <T extends View> T header(SlideMainActivity main, int id) {
        return ((View) mine(main, R.id.top_bg).getParent()).findViewById(id);
    }

    static boolean shown(SlideMainActivity main, int id) {
        View v = mine(main, id);
        return v != null && v.isShown();
    }

    /**
     * Lays a list out at a fixed size, so its rows exist whatever the layout around it (the
     * shared list layouts of other screens are not this area's).
     */
    static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The SMS code the server sent last to mobile for that use. */
    String code(String mobile, int type) {
        return UserApi.sentCode(server.store, mobile, type);
    }
}
