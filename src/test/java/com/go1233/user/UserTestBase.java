package com.go1233.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.stubserver.UserApi;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        waitFor(() -> main.findViewById(R.id.tv_login) != null && main.findViewById(R.id.tv_login).isShown());
        return main;
    }

    /** The user tab after logging in with the seeded account through the login screen. */
    SlideMainActivity loggedInUserTab() throws Exception {
        SlideMainActivity main = userTab();
        main.findViewById(R.id.tv_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_name_et, MOBILE);
        type(login, R.id.login_pwd_et, "123456");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        waitFor(() -> main.findViewById(R.id.ll_reg_login).isShown());
        return main;
    }

    /** Builds the screen the given one started last (plain or for a result). */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(from, cls).get();
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        ShadowActivity s = shadowOf(from);
        Intent intent = s.peekNextStartedActivityForResult() != null
                ? s.getNextStartedActivityForResult().intent : s.getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Waits until the given screen has started another one. */
    static void waitForStart(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || shadowOf(from).peekNextStartedActivityForResult() != null);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void deliver(Activity finished, Activity caller) {
        ShadowActivity s = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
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
