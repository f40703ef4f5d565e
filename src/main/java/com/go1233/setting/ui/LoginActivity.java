/*
 * Runs the login screen. It sends either an account and password or a third-party profile from the
 * Umeng login helper through LoginBiz, together with SignField entries built by modifyData. The
 * account and password may be prefilled from the launching intent or from a finished registration.
 * LoginBiz answers through onLoginOk or onLoginFail. On success, loginFinish broadcasts the login,
 * may open the phone-binding screen, stores the unread count and rewrites the saved UserSelectBean
 * from the server's user before closing. modifyData reads and loginFinish writes the same
 * preference key "user_select_bean_two", so a later login sends what an earlier loginFinish saved.
 */
package com.go1233.setting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.activity.BaseUtils;
import com.chinaj.library.utils.AppUtil;
import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.app.BroadcastCode;
import com.go1233.bean.Author;
import com.go1233.bean.BrandCategoryBeanResp;
import com.go1233.bean.BrandsBeanResp;
import com.go1233.bean.FertilityState;
import com.go1233.bean.SelectBeanResp;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.UserSelectBean;
import com.go1233.common.ToastUser;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.dialog.SelectThreeDialog;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.setting.http.LoginBiz;
import com.go1233.umeng.lib.helper.UmengLoginHelper;
import com.go1233.umeng.lib.helper.UmengLoginInterface;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends AppActivity {

    /**
     * Action of the global broadcast sent from loginFinish; its "data" extra carries
     * BroadcastCode.LOGIN.
     */
    public static final String ACTION = "com.go1233.login";
    /**
     * 点母婴商品 登录
     */
    public static final String ACTION_FORM = "action_form";

    /**
     * These three are request codes for startActivityForResult, and onActivityResult tells the
     * child screens apart by them.
     */
    private static final int REGISTER = 100; // 注册页面
    private static final int FORGET = 200;// 忘记密码
    private static final int NO_REG_LOGIN = 300; // 免注册登录
    /**
     * Value stored in state after a type 2 (WeChat) third-party success; modifyData compares
     * against it to decide whether to send the openid.
     */
    private static final int IS_WEI_XIN = 1;//微信登录

    private EditText mLoginNameEt, mLoginPwdEt;

    /**
     * Prefill values set in getParams_2 and copied into the edit texts by initViews, so
     * getParams_2 has to run first.
     */
    private String loginName, loginPwd;
    private TextView mLoginBtn;
    private ImageView ivPassword;
    /**
     * Tracks the password visibility toggle; reload sets it true, and each tap on iv_password
     * flips it after picking the input type.
     */
    private boolean isChecked;
    /**
     * Overlay shown while the third-party selector dialog is open; every chooseInterface callback
     * hides it again.
     */
    private View rlSelect;
    /**
     * Created lazily on the first normal login and reused afterwards, so dissMissDialog must
     * tolerate null.
     */
    private Dialog mProgressdialog;
    private LoginBiz mLoginBiz;
    private SelectThreeDialog selectThreeDialog;
    /**
     * Profile from the most recent third-party success; it stays set afterwards, so later
     * modifyData calls still see it.
     */
    private Author mAuthor;
    /**
     * Either 0 or IS_WEI_XIN; reset to 0 at the start of every third-party success and raised only
     * for type 2.
     */
    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initializationData();
    }

    /**
     * Missing extras leave both prefill fields as empty strings rather than null, so the isEmpty
     * checks in initViews are enough.
     */
    @Override
    protected void getParams_2() {
        Intent intent = this.getIntent();
        loginName = "";
        loginPwd = "";
        if (Helper.isNotNull(intent)) {
            if (intent.hasExtra("extra:mobile")) {
                loginName = intent.getStringExtra("extra:mobile");
            }
            if (intent.hasExtra("extra:login_pwd")) {
                loginPwd = intent.getStringExtra("extra:login_pwd");
            }
        }
        if (intent.hasExtra(LoginActivity.ACTION_FORM)) {
            ToastUser.showToast(R.string.text_login_goods);
        }
    }

    @Override
    protected void initViews() {
        rlSelect = findView(R.id.rl_select);
        ivPassword = (ImageView) findView(R.id.iv_password);
        mLoginNameEt = (EditText) findView(R.id.login_name_et);
        mLoginPwdEt = (EditText) findView(R.id.login_pwd_et);
        // The watcher is attached before the prefill below, so it already fires for that setText.
        mLoginNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any change to the account name clears the password, which is why every place
                // that fills both fields sets the name first.
                mLoginPwdEt.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mLoginPwdEt.setOnEditorActionListener(mEditorActionListener);
        mLoginBtn = (TextView) findView(R.id.login);
        mLoginBtn.setOnClickListener(onClickListener);
        ivPassword.setOnClickListener(onClickListener);
        // All buttons share onClickListener, which switches on the view id.
        findViewById(R.id.tv_login).setOnClickListener(onClickListener);
        findViewById(R.id.tv_three).setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.register_btn).setOnClickListener(onClickListener);
        findViewById(R.id.find_pwd_btn).setOnClickListener(onClickListener);

        // Name goes in before password, because the watcher above would wipe a password set first;
        // each cursor is put at the end of its text.
        if (!TextUtils.isEmpty(loginName)) {
            mLoginNameEt.setText(loginName);
            mLoginNameEt.setSelection(loginName.length());
        }

        if (!TextUtils.isEmpty(loginPwd)) {
            mLoginPwdEt.setText(loginPwd);
            mLoginPwdEt.setSelection(loginPwd.length());
        }

    }

    @Override
    protected void reload() {
        // Sets the initial toggle state and creates the Umeng helper and LoginBiz. Click handlers
        // and onActivityResult use both without null checks, so this must run before any user
        // action.
        rlSelect.setVisibility(View.GONE);
        isChecked = true;
        umengLoginHelper = new UmengLoginHelper(this, umengLoginInterface);
        initBiz();
    }

    private void initBiz() {
        // This listener is the single return path for both normal and third-party requests.
        mLoginBiz = new LoginBiz(this, new LoginBiz.OnLoginListener() {

            @Override
            public void onLoginOk(User user, int is_third) {
                if (Helper.isNotNull(user)) {
                    // A jump notice with a non-empty url is forwarded as the local broadcast
                    // "get_red", carrying jump_url and desplay_url, before loginFinish runs.
                    if (Helper.isNotNull(user.jump_notice) && Helper.isNotEmpty(user.jump_notice.jump_url)) {
                        Intent intent = new Intent("get_red");
                        intent.putExtra("jump_url", user.jump_notice.jump_url);
                        intent.putExtra("desplay_url", user.jump_notice.desplay_url);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }
                    loginFinish(user);
                }
            }

            @Override
            public void onLoginFail(String msg, int responseCode) {
                ToastUser.showToast(msg);
                dissMissDialog();
            }
        });
    }

    /**
     * Builds the id/value pairs sent with a login request. isThree adds nickname (7), portrait
     * (11) and the marker 18="1". The stored UserSelectBean adds status (10) and the brand
     * selection (20), plus time fields that depend on status. Fields 16 and 17 are always
     * appended. Example: a normal login with saved status 2 and null id gives 10, 15, 16, 17 in
     * that order.
     */
    protected ArrayList<SignField> modifyData(boolean isThree) {
        ArrayList<SignField> signFields = new ArrayList<SignField>();
        if (isThree && Helper.isNotNull(mAuthor) && !TextUtils.isEmpty(mAuthor.nickName)) {
            SignField signField = new SignField();
            signField.id = "7";
            signField.value = mAuthor.nickName;
            signFields.add(signField);
        }
        // This check is not gated by isThree: after a type 2 success, a later normal login on this
        // screen also sends the openid, because state and mAuthor are kept.
        if (state == IS_WEI_XIN && Helper.isNotNull(mAuthor) && !TextUtils.isEmpty(mAuthor.openid)) {
            SignField signField = new SignField();
            signField.id = "21";
            signField.value = mAuthor.openid;
            signFields.add(signField);
        }
        if (isThree && Helper.isNotNull(mAuthor) && !TextUtils.isEmpty(mAuthor.portrait)) {
            SignField signField = new SignField();
            signField.id = "11";
            signField.value = mAuthor.portrait;
            signFields.add(signField);
        }
        // Same key that loginFinish writes; when nothing is stored, no preference fields are added
        // at all.
        Object object = DaoSharedPreferences.getInstance().getObject("user_select_bean_two");
        if (Helper.isNotNull(object)) {
            UserSelectBean userSelectBean = (UserSelectBean) object;
            if (Helper.isNotNull(userSelectBean)) {
                SignField signField = new SignField();
                signField.id = "10";
                signField.value = userSelectBean.status + "";
                signFields.add(signField);

                // Status 3 and 4 send time (9) and baby sex (14), and status 2 sends time (15);
                // this matches how loginFinish fills the bean. Status 1 sends only field 10.
                if (3 == userSelectBean.status || 4 == userSelectBean.status) {
                    SignField signField1 = new SignField();
                    signField1.id = "9";
                    signField1.value = userSelectBean.time;
                    signFields.add(signField1);

                    SignField signField2 = new SignField();
                    signField2.id = "14";
                    signField2.value = userSelectBean.baby_sex + "";
                    signFields.add(signField2);
                } else if (2 == userSelectBean.status) {
                    SignField signField1 = new SignField();
                    signField1.id = "15";
                    signField1.value = userSelectBean.time;
                    signFields.add(signField1);
                }
                if (Helper.isNotNull(userSelectBean.id)) {
                    SignField signField2 = new SignField();
                    signField2.id = "20";
                    // The brand selection is sent as the JSONArray built by getSelectedGoods.
                    signField2.value = getSelectedGoods(userSelectBean.id);
                    signFields.add(signField2);
                }
            }
        }
        if (isThree) {
            SignField signField1 = new SignField();
            signField1.id = "18";
            signField1.value = "1";
            signFields.add(signField1);
        }

        SignField signField2 = new SignField();
        signField2.id = "16";
        // Push registration id from the Umeng SDK, included in every login request.
        signField2.value = UmengRegistrar.getRegistrationId(getApplicationContext());
        signFields.add(signField2);

        SignField signField3 = new SignField();
        signField3.id = "17";
        signField3.value = 2;
        signFields.add(signField3);

        return signFields;
    }

    /**
     * Turns the saved brand selection into one {"cat_id", "brand_id": [...]} object per entry, in
     * list order. Example: an entry with cat_id "5" and brand ids "a","b" becomes
     * [{"cat_id":"5","brand_id":["a","b"]}]. A JSONException drops only that entry, and an empty
     * list yields an empty array.
     */
    public JSONArray getSelectedGoods(List<SelectBeanResp> dataList) {
        JSONArray sArray = new JSONArray();
        JSONArray jsonArray;
        for (SelectBeanResp selectBeanResp : dataList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cat_id", selectBeanResp.cat_id);
                // A fresh inner array for each entry keeps the brand ids of different categories
                // apart.
                jsonArray = new JSONArray();
                for (String brandId : selectBeanResp.brand_id) {
                    jsonArray.put(brandId);
                }
                jsonObject.put("brand_id", jsonArray);
                sArray.put(jsonObject);
            } catch (JSONException ignored) {
            }
        }
        return sArray;
    }


    /**
     * 登入完成后，最后的步骤
     */
    protected void loginFinish(User user) {
        // The dialog is dismissed before any navigation starts.
        dissMissDialog();
        Intent intent = new Intent(ACTION);
        intent.putExtra("data", BroadcastCode.LOGIN);
        // The login is announced twice: once as a plain broadcast with ACTION and once through
        // BaseUtils.
        sendBroadcast(intent);
        BaseUtils.sendBroadcast(this, BroadcastCode.LOGIN);
        // come_from 4 only skips the early doBack. In both branches, a user with no mobile phone
        // whose preferences mark a third-party login is sent to MobilePhoneBindOneActivity.
        if (4 != this.getIntent().getIntExtra("extra:come_from", -1)) {
            if (Helper.isEmpty(user.mobile_phone)
                    && (DaoSharedPreferences.getInstance().isThreeLogin())) {
                Intent intent1 = new Intent(this, MobilePhoneBindOneActivity.class);
                startActivity(intent1);
            } else {
                doBack(RESULT_OK, null);
            }
        } else if (Helper.isEmpty(user.mobile_phone)
                && (DaoSharedPreferences.getInstance().isThreeLogin())) {
            Intent intent1 = new Intent(this, MobilePhoneBindOneActivity.class);
            startActivity(intent1);
        }
        /*
         * 登录成功之后，如果有未读的数量需将中心需要的数据和页面进行持久化
         */
        if (Helper.isNotNull(user) && user.msgUnreadCount > 0) {
            Map<String, Integer> inforMap = new HashMap<String, Integer>();
            inforMap.put("$MESSAGE?count=", user.msgUnreadCount);
            DaoSharedPreferences.getInstance().setPush(inforMap);
            Intent intent1 = new Intent("push_message");
            sendBroadcast(intent1);
        }

        // Starts from the saved bean, or an empty one, so anything the server doesn't send keeps
        // its stored value.
        Object object = DaoSharedPreferences.getInstance().getObject("user_select_bean_two");
        UserSelectBean userSelectBean;
        if (Helper.isNotNull(object)) {
            userSelectBean = (UserSelectBean) object;
        } else {
            userSelectBean = new UserSelectBean();
        }
        // Server brand preferences replace the saved selection. Each category becomes one
        // SelectBeanResp of its brand_cat_id and brand ids, with an empty id list when the
        // category has no brand list.
        if (Helper.isNotNull(user.prefer_brand)) {
            List<SelectBeanResp> beanResps = new ArrayList<>();
            for (BrandCategoryBeanResp brandCategoryBeanResp : user.prefer_brand) {
                List<String> temp = new ArrayList<>();
                if (Helper.isNotNull(brandCategoryBeanResp.brand)) {
                    for (BrandsBeanResp brandsBeanResp : brandCategoryBeanResp.brand) {
                        temp.add(brandsBeanResp.brand_id);
                    }
                }
                beanResps.add(new SelectBeanResp(brandCategoryBeanResp.brand_cat_id, temp));

            }
            userSelectBean.id = beanResps;
        }
        // Maps fertility to the status codes that modifyData reads back: 1; 2 with
        // date_of_confinement; 3 and 4 with birthday and sex. Any other state leaves status and
        // time as stored.
        switch (FertilityState.getState(user.fertility)) {
            case PROGESTATION:
                userSelectBean.status = 1;
                break;
            case PREGNANCY:
                userSelectBean.status = 2;
                if (Helper.isNotNull(user.baby)) {
                    userSelectBean.time = user.baby.date_of_confinement + "";
                }
                break;
            case MON:
                userSelectBean.status = 3;
                if (Helper.isNotNull(user.baby)) {
                    userSelectBean.baby_sex = user.baby.sex;
                    userSelectBean.time = user.baby.birthday + "";
                }
                break;
            case FAR:
                userSelectBean.status = 4;
                if (Helper.isNotNull(user.baby)) {
                    userSelectBean.baby_sex = user.baby.sex;
                    userSelectBean.time = user.baby.birthday + "";
                }
                break;
            default:
                break;
        }

        // Saved under the key modifyData reads; "change_select" then tells listeners the selection
        // changed.
        DaoSharedPreferences.getInstance().putObject("user_select_bean_two", userSelectBean);

        sendBroadcast(new Intent("change_select"));

        // doBack ignores its arguments and simply finishes.
        doBack(RESULT_OK, null);
    }


    /**
     * The result of each child screen arrives in onActivityResult under its request code.
     */
    private void toRegister() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivityForResult(intent, REGISTER);
    }

    private void toNoRegLogin() {
        Intent intent = new Intent(this, NoRegLoginActivity.class);
        startActivityForResult(intent, NO_REG_LOGIN);
    }

    private void toForgetPwd() {
        Intent intent = new Intent(this, FindPwdActivity.class);
        startActivityForResult(intent, FORGET);
    }

    /**
     * Validates a non-empty phone, then a non-empty password, each with its own toast; only then
     * does it send the request and hide the keyboard for both fields. There is no trimming, so
     * whitespace counts as input.
     */
    private void login() {
        String phone = mLoginNameEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUser.showToast(R.string.phone_blank_warn);
        } else {
            String password = mLoginPwdEt.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUser.showToast(R.string.loginpwd_blank_warn);
            } else {
                login(phone, password);
                AppUtil.hideSoftInput(this, mLoginNameEt);
                AppUtil.hideSoftInput(this, mLoginPwdEt);
            }
        }
    }

    /**
     * A normal login sends modifyData(false), leaving out the third-party nickname, portrait and
     * marker. The progress dialog appears after requestNormal returns.
     */
    private void login(String phone, String password) {
        mLoginBiz.requestNormal(phone, password, modifyData(false));
        createLoginProgressDialog();
    }

    /**
     * The keyboard is hidden only when some view has focus, because getCurrentFocus can return
     * null. The translucent, untitled dialog is built once and shown on every call.
     */
    private void createLoginProgressDialog() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (mProgressdialog == null) {
            mProgressdialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            View dialogView = ResourceHelper.loadLayout(
                    this, R.layout.progress_dialog_view);
            mProgressdialog.setContentView(dialogView);
        }
        mProgressdialog.show();
    }

    private void dissMissDialog() {
        if (Helper.isNotNull(mProgressdialog)) {
            mProgressdialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Umeng helper first, whatever its request code. Results without
        // RESULT_OK or without data stop after that.
        umengLoginHelper.onActivityResult(requestCode, resultCode, data);
        String loginName = "";
        String loginPwd = "";
        if (RESULT_OK == resultCode && Helper.isNotNull(data)) {
            switch (requestCode) {
                // A successful no-register login closes this screen directly, without going
                // through loginFinish.
                case NO_REG_LOGIN:
                    finish();
                    break;
                case REGISTER:
                    if (data.hasExtra("extra:mobile")) {
                        loginName = data.getStringExtra("extra:mobile");
                        mLoginNameEt.setText(loginName);
                        mLoginNameEt.setSelection(loginName.length());
                    }
                    if (data.hasExtra("extra:login_pwd")) {
                        loginPwd = data.getStringExtra("extra:login_pwd");
                        mLoginPwdEt.setText(loginPwd);
                        mLoginPwdEt.setSelection(loginPwd.length());
                    }
                    // Logs in at once with the returned credentials, bypassing the empty checks in
                    // login(). A missing extra is sent as an empty string.
                    login(loginName, loginPwd);
                    break;
                // Only the account is refilled; setting it clears the password field through the
                // name watcher.
                case FORGET:
                    if (data.hasExtra("extra:mobile")) {
                        loginName = data.getStringExtra("extra:mobile");
                        mLoginNameEt.setText(loginName);
                        mLoginNameEt.setSelection(loginName.length());
                    }
                    break;
            }
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    /**
     * Done on the password keyboard goes through the login button, so the same validation applies.
     * Returning true consumes the action; other actions fall through.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mLoginBtn.performClick();
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(RESULT_OK, null);
                    break;
                case R.id.iv_password:
                    if (isChecked) {
                        // isChecked true picks 144 and the first icon, false picks 129 and the
                        // second. The flag is then flipped and the cursor restored to the end
                        // after the input type change.
                        mLoginPwdEt.setInputType(144);
                        ivPassword.setImageResource(R.drawable.icon_xianshi_20160223);
                    } else {
                        mLoginPwdEt.setInputType(129);
                        ivPassword.setImageResource(R.drawable.icon_yincang_20160223);
                    }
                    isChecked = !isChecked;
                    mLoginPwdEt.setSelection(mLoginPwdEt.getText().toString()
                            .length());
                    break;
                case R.id.tv_login:
                    toNoRegLogin();
                    break;
                case R.id.register_btn:
                    toRegister();
                    break;
                case R.id.find_pwd_btn:
                    toForgetPwd();
                    break;
                case R.id.login:
                    login();
                    break;
                case R.id.tv_three:
                    // The selector dialog is created once and reused; the overlay stays visible
                    // until a choice is made or the dialog is dismissed.
                    if (Helper.isNull(selectThreeDialog)) {
                        selectThreeDialog = new SelectThreeDialog(LoginActivity.this, chooseInterface);
                    }
                    rlSelect.setVisibility(View.VISIBLE);
                    selectThreeDialog.showDialog();
                    break;
            }
        }
    };

    private SelectThreeDialog.ChooseInterface chooseInterface = new SelectThreeDialog.ChooseInterface() {
        @Override
        public void select(int type) {
            // Types 1 to 3 map to QZONE, WEIXIN and SINA, and the same number comes back as type
            // in umengLoginInterface.success. Any other value starts nothing but still hides the
            // overlay.
            switch (type) {
                case 1:
                    umengLoginHelper.login(SHARE_MEDIA.QZONE, 1);
                    break;
                case 2:
                    umengLoginHelper.login(SHARE_MEDIA.WEIXIN, 2);
                    break;
                case 3:
                    umengLoginHelper.login(SHARE_MEDIA.SINA, 3);
            }
            rlSelect.setVisibility(View.GONE);
        }

        @Override
        public void dismiss() {
            rlSelect.setVisibility(View.GONE);
        }
    };


    /**
     * Created in reload; onActivityResult and the selector use it without a null check.
     */
    private UmengLoginHelper umengLoginHelper;
    private UmengLoginInterface umengLoginInterface = new UmengLoginInterface() {
        @Override
        public void success(Map<String, String> info, int type) {
            // Resetting state keeps a WeChat flag from an earlier attempt from carrying over to
            // another platform.
            state = 0;
            if (Helper.isNotNull(info)) {
                mAuthor = new Author();
                // Each platform reports its profile under different keys. accessToken comes from
                // "openid" for type 1, "unionid" for type 2 and "id" for type 3; only type 2 also
                // keeps the openid.
                switch (type) {
                    case 1:
                        mAuthor.nickName = umengLoginHelper.getString(info, "screen_name");
                        mAuthor.portrait = umengLoginHelper.getString(info, "profile_image_url");
                        mAuthor.accessToken = umengLoginHelper.getString(info, "openid");

                        break;
                    case 2:
                        state = IS_WEI_XIN;
                        mAuthor.nickName = umengLoginHelper.getString(info, "nickname");
                        mAuthor.portrait = umengLoginHelper.getString(info, "headimgurl");
                        mAuthor.accessToken = umengLoginHelper.getString(info, "unionid");
                        mAuthor.openid = umengLoginHelper.getString(info, "openid");
                        break;
                    case 3:
                        mAuthor.nickName = umengLoginHelper.getString(info, "screen_name");
                        mAuthor.portrait = umengLoginHelper.getString(info, "profile_image_url");
                        mAuthor.accessToken = umengLoginHelper.getString(info, "id");
                        break;
                }
                // Sends the third-party request with modifyData(true); unlike a normal login, no
                // progress dialog is shown. A null info map sends nothing.
                mLoginBiz.requestThird(mAuthor.accessToken, modifyData(true));
            }
        }

        @Override
        public void fail(String msg) {
            // Failure only shows the message; mAuthor and state keep whatever they held before.
            ToastUser.showToast(msg);
        }
    };
}
