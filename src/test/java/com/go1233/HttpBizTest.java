/*
 * Drives two real Biz classes against the StubServer and checks how their answers come back. A
 * success hands the parsed data to the listener and keeps the session for later calls. An error
 * hands on the server's message, and error 100 logs the user out and opens the login screen. Each
 * test polls the shared answer slots with waitFor.
 */
package com.go1233;

import android.app.Activity;
import android.content.Intent;

import com.go1233.app.App;
import com.go1233.bean.Session;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.mall.http.GetCartNumBiz;
import com.go1233.setting.http.LoginBiz;
import com.go1233.setting.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The envelope rules of common.HttpBiz, through real Biz classes and the stand-in server. */
public class HttpBizTest extends AppTestBase {

    /**
     * Slot 0 takes a success payload and slot 1 a failure message; each test waits on the slot its
     * case should fill.
     */
    private final Object[] answer = new Object[2];

    private LoginBiz login(Activity activity, String pwd) {
        LoginBiz biz = new LoginBiz(activity, new LoginBiz.OnLoginListener() {
            public void onLoginOk(User user, int isThird) { answer[0] = user; }
            public void onLoginFail(String msg, int code) { answer[1] = msg; }
        });
        biz.requestNormal("13800000001", pwd, new ArrayList<SignField>());
        return biz;
    }

    private GetCartNumBiz cartNumber(Activity activity) {
        GetCartNumBiz biz = new GetCartNumBiz(activity, new GetCartNumBiz.OnGetCartsNumListener() {
            public void onResponeOk(int num) { answer[0] = num; }
            public void onResponeFail(String msg, int code) { answer[1] = msg; }
        });
        biz.request();
        return biz;
    }

    @Test
    public void successPassesDataOnAndLaterRequestsCarryTheSession() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Password 123456 is the seeded one; 654321 in the next test is expected to fail.
        login(activity, "123456");
        waitFor(() -> answer[0] != null);
        assertEquals("小鱼妈妈", ((User) answer[0]).nickname);
        assertTrue(App.getInstance().isLogined());
        // Cleared so that the next wait ends on the cart answer, not on the user still held from
        // login.
        answer[0] = null;
        cartNumber(activity);
        waitFor(() -> answer[0] != null);
        assertEquals(3, answer[0]);
    }

    @Test
    public void anErrorPassesTheServersMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        login(activity, "654321");
        waitFor(() -> answer[1] != null);
        assertEquals("手机号或密码错误", answer[1]);
        assertFalse(App.getInstance().isLogined());
    }

    @Test
    public void error100ClearsTheSessionAndOpensLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Session stale = new Session();
        stale.sid = "expired";
        stale.uid = "1";
        // A session the server doesn't know, so the cart request is expected to come back as error
        // 100.
        App.getInstance().setSession(stale);
        cartNumber(activity);
        waitFor(() -> answer[1] != null);
        assertFalse(App.getInstance().isLogined());
        assertNull(App.getInstance().getUser_2());
        // The login screen is started from the activity that was handed to the Biz.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
