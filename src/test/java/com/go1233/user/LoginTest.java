/*
 * Walks the account flows through the UI against the stub server: logging in from the user tab, a
 * wrong password, registering, a password-free code login that creates an account, resetting a
 * forgotten password, switching accounts, and an expired session. SMS codes are read back from the
 * server's store with `code(mobile, kind)`, so no real message is needed. Results of child screens
 * are passed back with `deliver`, which is what lets the login screen finish after register, code
 * login or reset. Several tests keep the ActivityController so that pause and resume can trigger a
 * fresh user/info request on the main screen.
 */
package com.go1233.user;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.User;
import com.go1233.common.CommonMethod;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.FindPwdActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.setting.ui.NoRegLoginActivity;
import com.go1233.setting.ui.RegisterActivity;
import com.go1233.setting.ui.SettingActivity;
import com.go1233.stubserver.UserApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5 of the account: the user tab, login, register, code login, forgotten password. */
public class LoginTest extends UserTestBase {

    @Test
    public void loginFromTheUserTabKeepsTheSessionAndShowsTheUserCard() throws Exception {
        // The controller is kept so the test can later pause and resume the main screen.
        ActivityController<SlideMainActivity> c = Robolectric.buildActivity(SlideMainActivity.class).setup();
        SlideMainActivity main = c.get();
        main.findViewById(R.id.fl_my).performClick();
        // the tab's logged-out user/info has been answered
        waitFor(() -> App.getInstance().getUser_2() != null && shown(main, R.id.tv_login));
        assertFalse(shown(main, R.id.ll_reg_login));
        assertFalse(shown(main, R.id.user_center_rl_red_integral));

        mine(main, R.id.tv_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        // MOBILE with "123456" is the seeded account's login.
        type(login, R.id.login_name_et, MOBILE);
        type(login, R.id.login_pwd_et, "123456");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertTrue(App.getInstance().isLogined());
        // The session id must also be persisted, not only held in App.
        assertEquals(App.getInstance().getSession().sid, DaoSharedPreferences.getInstance().getCurrentSessionId());

        // the next user/info (on resume) carries the session: the card stays, with the server's counts
        c.pause().resume();
        waitFor(() -> texts(main).contains("小鱼妈妈"));
        List<String> t = texts(main);
        assertFalse(shown(main, R.id.tv_login));
        assertTrue(t.toString(), t.contains("红包 1个"));
        assertTrue(t.toString(), t.contains("我的积分：100"));
        assertEquals("小鱼妈妈", App.getInstance().getUser_2().nickname);
    }

    @Test
    public void theNextAccountLoggedInOnThePhoneKeepsItsOwnBaby() throws Exception {
        ActivityController<SlideMainActivity> c = loggedIn();
        SlideMainActivity main = c.get();
        // Settings opens from the tab's header. The main screen is paused before logging out so
        // that its resume reacts to the logout.
        header(main, R.id.ib_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        c.pause();
        settings.findViewById(R.id.login_out).performClick();
        dialog().findViewById(R.id.dialog_custom_positive).performClick();
        c.resume();
        // After logout the main screen shows the tab whose course_rb is selected.
        waitFor(() -> main.findViewById(R.id.course_rb).isSelected());
        // 乐乐爸爸's boy was born on 2023-01-01, 小鱼妈妈's girl a year later
        logIn(main, "13800000003");
        // The expected age is computed with the app's own CommonMethod.getYearAge, so the check
        // does not depend on when the test runs.
        waitFor(() -> texts(main).contains("宝宝年龄：" + CommonMethod.getYearAge("1672531200")));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        SlideMainActivity main = userTab();
        mine(main, R.id.tv_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        // With nothing typed, the missing number is reported at once, before any request.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号码", toast());
        type(login, R.id.login_name_et, MOBILE);
        type(login, R.id.login_pwd_et, "654321");
        login.findViewById(R.id.login).performClick();
        // The server's error text is shown as is, and the user stays on the login screen, not
        // logged in.
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(App.getInstance().isLogined());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registeringFromTheLoginScreenLogsTheNewUserIn() throws Exception {
        SlideMainActivity main = userTab();
        mine(main, R.id.tv_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.register_btn).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        String mobile = "13912345678";
        type(reg, R.id.phone_et, mobile);
        reg.findViewById(R.id.getvcode_tv).performClick();
        // The stub server records each code it sends, by number and purpose, and the test types
        // that code back in.
        waitFor(() -> code(mobile, UserApi.REGISTER) != null);
        type(reg, R.id.nick_name_et, "新妈妈");
        type(reg, R.id.telvcode_et, code(mobile, UserApi.REGISTER));
        type(reg, R.id.pwd_et, "abc123");
        type(reg, R.id.pwd_again_et, "abc123");
        reg.findViewById(R.id.next_btn).performClick();
        waitFor(reg::isFinishing);
        // The register screen's result makes the login screen finish too, leaving the new user
        // logged in.
        deliver(reg, login);
        waitFor(login::isFinishing);
        User user = App.getInstance().getUser_2();
        assertEquals(mobile, user.mobile_phone);
        assertEquals("新妈妈", user.nickname);
        waitFor(() -> texts(main).contains("新妈妈"));
        // what comment screens need
        assertNotNull(server.store.userByMobile(mobile).get("securityKey"));
    }

    @Test
    public void registrationChecksThePhoneAndTheCode() throws Exception {
        SlideMainActivity main = userTab();
        mine(main, R.id.tv_regist).performClick();
        RegisterActivity reg = next(main, RegisterActivity.class);
        // Seven digits fail the local format check, and no code is sent.
        type(reg, R.id.phone_et, "1381234");
        reg.findViewById(R.id.getvcode_tv).performClick();
        assertEquals("手机号码格式不正确", toast());
        type(reg, R.id.phone_et, MOBILE);
        reg.findViewById(R.id.getvcode_tv).performClick();
        // MOBILE already has an account, which the server reports.
        waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));

        type(reg, R.id.phone_et, "13912345678");
        type(reg, R.id.nick_name_et, "新妈妈");
        type(reg, R.id.telvcode_et, "000000");
        type(reg, R.id.pwd_et, "abc123");
        // The mismatched passwords are caught locally, before the code "000000" is ever checked.
        type(reg, R.id.pwd_again_et, "abc124");
        reg.findViewById(R.id.next_btn).performClick();
        assertEquals("两次输入的密码不一致", toast());
        type(reg, R.id.pwd_again_et, "abc123");
        reg.findViewById(R.id.next_btn).performClick();
        // With matching passwords the request goes out, and the server rejects the code.
        waitFor(() -> "验证码错误或已失效".equals(toast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void aCodeLoginWithoutPasswordOpensAnAccountForANewNumber() throws Exception {
        SlideMainActivity main = userTab();
        mine(main, R.id.tv_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.tv_login).performClick();
        NoRegLoginActivity noReg = next(login, NoRegLoginActivity.class);
        String mobile = "13700000002";
        type(noReg, R.id.phone_et, mobile);
        noReg.findViewById(R.id.getvcode_tv).performClick();
        waitFor(() -> code(mobile, UserApi.NO_PASSWORD) != null);
        type(noReg, R.id.login_pwd_et, code(mobile, UserApi.NO_PASSWORD));
        noReg.findViewById(R.id.next_btn).performClick();
        waitFor(noReg::isFinishing);
        deliver(noReg, login);
        // Login finishes as soon as the result is delivered, without waiting.
        assertTrue(login.isFinishing());
        assertEquals(mobile, App.getInstance().getUser_2().mobile_phone);
        // the number is kept as the login name for the next login, not as its password
        assertEquals(mobile, DaoSharedPreferences.getInstance().getLoginName());
        assertNotEquals(mobile, DaoSharedPreferences.getInstance().getLoginPwd());
        // The new account's default nickname ends with the number's last four digits, 0002.
        waitFor(() -> texts(main).contains("宝妈0002"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        SlideMainActivity main = userTab();
        mine(main, R.id.tv_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.find_pwd_btn).performClick();
        FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.edt_mobile, MOBILE);
        find.findViewById(R.id.txt_code).performClick();
        waitFor(() -> code(MOBILE, UserApi.FIND_PASSWORD) != null);
        type(find, R.id.edt_code, code(MOBILE, UserApi.FIND_PASSWORD));
        type(find, R.id.edt_password, "new-pass");
        type(find, R.id.edt_confirm, "new-pass");
        find.findViewById(R.id.btn_findpwd).performClick();
        waitFor(find::isFinishing);
        deliver(find, login);
        // After the reset, the login screen's name field holds the number, so only the new
        // password is typed.
        assertEquals(MOBILE, ((android.widget.EditText) login.findViewById(R.id.login_name_et)).getText().toString());
        type(login, R.id.login_pwd_et, "new-pass");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertTrue(App.getInstance().isLogined());
    }

    @Test
    public void anExpiredSessionClearsTheUserAndOpensLogin() throws Exception {
        ActivityController<SlideMainActivity> c = loggedIn();
        SlideMainActivity main = c.get();
        // Clearing the server's sessions invalidates the session stored on the phone. The next
        // resume's user/info then meets an expired session.
        server.store.sessions.clear();
        c.pause().resume();
        waitFor(() -> !App.getInstance().isLogined());
        assertEquals(null, App.getInstance().getUser_2());
        // The login screen is started asynchronously, after the failed request.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        // back from the login screen without logging in: the tab shows the logged-out state
        c.pause().resume();
        waitFor(() -> shown(main, R.id.tv_login));
        assertFalse(shown(main, R.id.ll_reg_login));
    }
}
