/*
 * Covers binding a phone to an account that signed in through a third-party platform, and binding
 * or changing it from the profile. Sign-in goes through a helper that taps the login screen's
 * third-party button and a platform in the chooser dialog, then waits for the app to report a
 * login. Each step screen is taken with next from the screen before it, after waitForStart where
 * the move waits on a server answer. SMS codes are read back from the test server's store with
 * UserApi.sentCode. The outcome is checked on the stored user found by mobile.
 */
package com.go1233.user;

import android.view.View;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.ChangePhoneActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.setting.ui.MobilePhoneBindActivity;
import com.go1233.setting.ui.MobilePhoneBindOneActivity;
import com.go1233.setting.ui.MobilePhoneBindSuccessActivity;
import com.go1233.setting.ui.MobilePhoneBindThreeActivity;
import com.go1233.setting.ui.MobilePhoneBindTwoActivity;
import com.go1233.setting.ui.PersonActivity;
import com.go1233.stubserver.UserApi;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: binding a phone to an account from a third-party sign-in, the bind status and changing the phone. */
public class PhoneBindTest extends UserTestBase {

    /**
     * Signs in from the user tab's login screen with a third-party platform (the chooser's button);
     * the service answers with that platform's account, new to the server.
     */
    private LoginActivity thirdPartySignIn(SlideMainActivity main, int platform) throws Exception {
        // Tapping the login link opens the login screen.
        mine(main, R.id.tv_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.tv_three).performClick();
        // dialog() is the latest dialog, here the platform chooser, and platform is the id of one
        // of its buttons.
        dialog().findViewById(platform).performClick();
        // Login is detected on the app singleton because the screen that follows depends on the
        // account.
        waitFor(() -> App.getInstance().isLogined());
        // The login screen is returned so callers can follow what it starts next.
        return login;
    }

    @Test
    public void aThirdPartyAccountBindsAPhoneInThreeStepsAndSetsAPassword() throws Exception {
        // dialog_choose_two is the WeChat button, as the stored wx_openid at the end confirms.
        LoginActivity login = thirdPartySignIn(userTab(), R.id.dialog_choose_two);
        // a new WeChat account has no phone: the login screen closes and opens step one
        waitForStart(login);
        assertTrue(login.isFinishing());
        MobilePhoneBindOneActivity one = next(login, MobilePhoneBindOneActivity.class);
        // Ten digits, one short, are refused with a toast.
        type(one, R.id.phonebind_et, "1360000000");
        one.findViewById(R.id.phonebind_next_btn).performClick();
        assertEquals("手机号码输入有误", toast());
        String phone = "13600000003";
        type(one, R.id.phonebind_et, phone);
        one.findViewById(R.id.phonebind_next_btn).performClick();
        // Step two opens after the server answers, so the test waits for the start.
        waitForStart(one);
        MobilePhoneBindTwoActivity two = next(one, MobilePhoneBindTwoActivity.class);
        assertTrue(texts(two).contains("验证码短信已发送至" + phone));
        // The code is the one the server recorded for this phone under the BIND use.
        type(two, R.id.phonebind_telvcode_et, UserApi.sentCode(server.store, phone, UserApi.BIND));
        two.findViewById(R.id.phonebind_next_btn).performClick();
        waitForStart(two);
        MobilePhoneBindThreeActivity three = next(two, MobilePhoneBindThreeActivity.class);
        type(three, R.id.phonebind_pwd_et, "abc123");
        // A mismatched confirmation is caught on the screen with a toast.
        type(three, R.id.re_phonebind_pwd_et, "abc124");
        three.findViewById(R.id.phonebind_next_btn).performClick();
        assertEquals("两次密码不一致", toast());
        type(three, R.id.re_phonebind_pwd_et, "abc123");
        three.findViewById(R.id.phonebind_next_btn).performClick();
        // Success is a toast, and the screen then goes back to the main screen.
        waitFor(() -> "密码设置成功".equals(toast()));
        assertEquals(SlideMainActivity.class.getName(), started(three).getComponent().getClassName());
        // The stored user now carries the phone, the third-party nickname and openid, and the
        // password set in step three.
        JsonObject u = server.store.userByMobile(phone);
        assertEquals("weixin宝妈", u.get("nickname").getAsString());
        assertEquals("weixin-openid", u.get("wx_openid").getAsString());
        assertEquals("abc123", u.get("password").getAsString());
    }

    @Test
    public void aNumberOfAnotherAccountIsRefused() throws Exception {
        // Goes straight from the helper's login screen to step one, which the login screen starts
        // for a new WeChat account.
        MobilePhoneBindOneActivity one = next(thirdPartySignIn(userTab(), R.id.dialog_choose_two), MobilePhoneBindOneActivity.class);
        // MOBILE is the seeded account's number, so it is already taken.
        type(one, R.id.phonebind_et, MOBILE);
        one.findViewById(R.id.phonebind_next_btn).performClick();
        // that number has an account with a password: the screen asks first
        waitFor(() -> dialog() != null && dialog().isShowing());
        dialog().findViewById(R.id.tv_dialogOk).performClick();
        waitFor(() -> "该手机号已绑定其他账号".equals(toast()));
        // No BIND code was recorded for that number, so the refusal came before any SMS.
        assertEquals(null, UserApi.sentCode(server.store, MOBILE, UserApi.BIND));
    }

    @Test
    public void theProfileBindsAPhoneOnOneScreenAndChangesIt() throws Exception {
        SlideMainActivity main = userTab();
        // dialog_choose_one is the QQ button, as the qq nickname found later shows.
        thirdPartySignIn(main, R.id.dialog_choose_one);
        waitFor(() -> shown(main, R.id.ll_reg_login));
        mine(main, R.id.ll_reg_login).performClick();
        // start keeps the controller so the profile can be paused and resumed later to refresh it.
        ActivityController<PersonActivity> pc = start(main, PersonActivity.class);
        PersonActivity person = pc.get();
        assertTrue(texts(person).contains("未绑定"));

        person.findViewById(R.id.login_pwd_ll).performClick();
        MobilePhoneBindSuccessActivity status = next(person, MobilePhoneBindSuccessActivity.class);
        assertTrue(texts(status).contains("您还没有绑定手机号"));
        // The status screen closes as it opens the one-screen bind form.
        status.findViewById(R.id.bindchange_btn).performClick();
        assertTrue(status.isFinishing());
        MobilePhoneBindActivity bind = next(status, MobilePhoneBindActivity.class);
        // deliver hands the status screen's result back to the profile.
        deliver(status, person);
        String phone = "13500000004";
        type(bind, R.id.phonebind_et, phone);
        bind.findViewById(R.id.phone_getvcode_tv).performClick();
        // This form requests its code under the FIND_PASSWORD use, not BIND, so that is where the
        // code is looked up.
        waitFor(() -> UserApi.sentCode(server.store, phone, UserApi.FIND_PASSWORD) != null);
        type(bind, R.id.phonebind_telvcode_et, UserApi.sentCode(server.store, phone, UserApi.FIND_PASSWORD));
        type(bind, R.id.phonebind_pwd_et, "abc123");
        type(bind, R.id.re_phonebind_pwd_et, "abc123");
        bind.findViewById(R.id.phonebind_next_btn).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());
        // Confirming the dialog closes the form.
        dialog().findViewById(R.id.dialog_custom_positive).performClick();
        assertTrue(bind.isFinishing());
        assertEquals("abc123", server.store.userByMobile(phone).get("password").getAsString());
        // Pausing and resuming the profile makes it show the new number.
        pc.pause().resume();
        assertTrue(texts(person).contains(phone));

        person.findViewById(R.id.login_pwd_ll).performClick();
        status = next(person, MobilePhoneBindSuccessActivity.class);
        assertTrue(texts(status).contains("已绑定手机号：" + phone));
        // With a phone bound, the same button opens the change screen.
        status.findViewById(R.id.bindchange_btn).performClick();
        ChangePhoneActivity change = next(status, ChangePhoneActivity.class);
        String newPhone = "13500000005";
        type(change, R.id.phonebind_et, newPhone);
        change.findViewById(R.id.phone_getvcode_tv).performClick();
        waitFor(() -> UserApi.sentCode(server.store, newPhone, UserApi.FIND_PASSWORD) != null);
        type(change, R.id.phonebind_telvcode_et, UserApi.sentCode(server.store, newPhone, UserApi.FIND_PASSWORD));
        // No password is asked when changing; the screen finishes once the server accepts.
        change.findViewById(R.id.phonebind_next_btn).performClick();
        waitFor(change::isFinishing);
        // The new number now belongs to the same QQ account.
        assertEquals("qq宝妈", server.store.userByMobile(newPhone).get("nickname").getAsString());
        pc.pause().resume();
        assertTrue(texts(person).contains(newPhone));
        assertEquals(View.VISIBLE, person.findViewById(R.id.moile_tv).getVisibility());
    }
}
