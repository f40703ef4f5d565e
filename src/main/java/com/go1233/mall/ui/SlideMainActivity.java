/*
 * Hosts the app's main screen by placing a single MainFragment into fl_main and forwarding calls
 * such as goMall, setHomeMessageNumber and push counts to it. On creation it starts the push
 * agent, reports the device token, registers MainReceiver for three broadcast actions, logs the
 * user out when a stored flag is set, and requests version info behind a progress dialog. A
 * FIRST_JUMP broadcast delivers a JumpBeanResp whose image fills an overlay. Tapping the overlay
 * opens its jump_url and hides it. Back must be pressed twice within three seconds to finish.
 */
package com.go1233.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinaj.library.utils.AppUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseActivity;
import com.go1233.app.App;
import com.go1233.bean.SignField;
import com.go1233.bean.Version;
import com.go1233.bean.resp.JumpBeanResp;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.common.VersionCommon;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.dialog.ProgressDialog;
import com.go1233.lib.help.Helper;
import com.go1233.setting.http.ModifyUserInfoBiz;
import com.go1233.setting.http.VersionBiz;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.Map;

public class SlideMainActivity extends BaseActivity {

    /**
     * Null until initView runs, and initView runs after the receiver is registered, so each use
     * here is null-checked.
     */
    private MainFragment mMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        flRed = (FrameLayout) findViewById(R.id.fl_red);
        ivRed = (ImageView) findViewById(R.id.iv_red);
        // The overlay starts hidden; only a FIRST_JUMP broadcast carrying a non-null JumpBeanResp
        // makes it visible.
        flRed.setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(onClickListener);
        flRed.setOnClickListener(onClickListener);

        // The push agent is enabled and its app start recorded before registerDeviceToken reads
        // the registration id from the same SDK.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        registerDeviceToken();
        // The overlay image shows the default drawable while loading, on failure and for an empty
        // URI; RGB_565 stores two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Registered here and unregistered only in onDestroy, so broadcasts are still handled
        // while the activity is paused or stopped.
        receiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("push_message");
        filter.addAction("show_select");
        filter.addAction(FIRST_JUMP);
        registerReceiver(receiver, filter);
        initView();
        String is_bind_mobile_phone = DaoSharedPreferences.getInstance().getIsBindMobilePhone();
        // When the stored bind-phone value matches the marker string, it is cleared before logging
        // out, so the logout happens once and not on every later launch.
        if (Helper.equalString("is_bind_mobile_phone", is_bind_mobile_phone, true)) {
            DaoSharedPreferences.getInstance().setIsBindMobilePhone("");
            App.getInstance().loginOut(this, true);
        }
        checkVersion();
    }

    private void checkVersion() {
        VersionBiz versionBiz = new VersionBiz(SlideMainActivity.this, new VersionBiz.OnHttpVersionListListener() {
            @Override
            public void onResponse(Version version) {
                int versionCode = AppUtil.getVersionCode(SlideMainActivity.this);
                // An update starts only when the installed code is strictly lower, e.g. installed
                // 12 and last_version_code 13 updates, while 13 and 13 does not.
                if (versionCode < version.last_version_code) {
                    VersionCommon.executeUpdate(SlideMainActivity.this, version);
                }
                dismissProgress();
            }

            @Override
            public void onFailure(String msg) {
                dismissProgress();
            }
        });
        versionBiz.request();
        // Shown after the request is sent; both the success and the failure callback dismiss it.
        showProgress();
    }

    /**
     * Created lazily by the first showProgress call and reused by later calls; dismissProgress
     * does nothing before that.
     */
    private ProgressDialog progressDialog;

    protected final void dismissProgress() {
        if (Helper.isNotNull(progressDialog)) {
            progressDialog.dismiss();
        }
    }

    protected final void showProgress() {
        if (Helper.isNull(progressDialog)) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != receiver)
            unregisterReceiver(receiver);
    }

    private MainReceiver receiver;

    /**
     * Dispatches on the intent action to one of the three actions registered in onCreate.
     */
    class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("push_message")) {
                    // Pending push counts come from preferences and are cleared after use, even
                    // when no fragment exists yet to receive them, so the same counts are never
                    // applied twice.
                    Map<String, Integer> push = DaoSharedPreferences.getInstance().getPush();
                    if (Helper.isNotNull(push)) {
                        if (Helper.isNotNull(mMainFragment)) {
                            mMainFragment.setPush(push);
                        }
                        DaoSharedPreferences.getInstance().setPush(null);
                    }
                } else if (action.equals("show_select")) {

                } else if (action.equals(FIRST_JUMP)) {
                    // The JumpBeanResp travels as a parcelable extra under the same key as the
                    // action name.
                    if (intent.hasExtra(FIRST_JUMP)) {
                        jumpBeanResp = intent.getParcelableExtra(FIRST_JUMP);
                        if (Helper.isNotNull(jumpBeanResp)) {
                            flRed.setVisibility(View.VISIBLE);
                            // The overlay is made visible before the image loads, so the default
                            // drawable from options shows until the download finishes.
                            ImageLoader.getInstance().displayImage(jumpBeanResp.desplay_url, ivRed, options);
                        }
                    }
                }
            }
        }
    }


    public void goMall() {
        if (Helper.isNotNull(mMainFragment)) {
            mMainFragment.goMall();
        }
    }

    /**
     * 跳转页的字段
     */

    public static final String FIRST_JUMP = "first_jump";
    private DisplayImageOptions options;
    private JumpBeanResp jumpBeanResp;
    /**
     * A tap on the overlay opens jump_url when present and then falls through into the iv_back
     * case, so the overlay is hidden either way; iv_back only hides it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_red:
                    if (Helper.isNotNull(jumpBeanResp.jump_url)) {
                        App.getInstance().turnToPage(jumpBeanResp.jump_url, null, 0);
                    }
                case R.id.iv_back:
                    flRed.setVisibility(View.GONE);
                    break;
            }
        }
    };
    private FrameLayout flRed;
    private ImageView ivRed;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mMainFragment = new MainFragment();
        // commitAllowingStateLoss lets the transaction commit even after state has been saved, at
        // the cost of not being restored with that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, mMainFragment).commitAllowingStateLoss();
    }

    public void setHomeMessageNumber(int MessageNumber, boolean isOpen) {
        if (mMainFragment != null) {
            mMainFragment.setHomeMessageNumber(MessageNumber, isOpen);
        }
    }

    /**
     * 获取并上报device token
     */
    private void registerDeviceToken() {
        // The token is sent as two sign fields: the registration id under id 16 and the fixed
        // value "2" under id 17.
        String deviceToken = UmengRegistrar.getRegistrationId(this);
        // Both callbacks are empty, so the outcome of the report is ignored.
        ModifyUserInfoBiz modifyUserInfoBiz = new ModifyUserInfoBiz(this, new ModifyUserInfoBiz.OnListener() {
            @Override
            public void onResponeOk(JumpNoticeBeanResp result) {

            }

            @Override
            public void onResponeFail(String errorMessage, int type) {

            }
        });
        ArrayList<SignField> signFieldArrayList = new ArrayList<>();

        SignField signField1 = new SignField();
        signField1.id = "16";
        signField1.value = deviceToken;

        signFieldArrayList.add(signField1);
        SignField signField2 = new SignField();
        signField2.id = "17";
        signField2.value = "2";
        signFieldArrayList.add(signField2);
        modifyUserInfoBiz.setNotneedLogin();

        modifyUserInfoBiz.request(signFieldArrayList);
    }


    /**
     * Set by the first back press and reset by the timer three seconds later; a back press while
     * it is true finishes the activity.
     */
    private boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isExit) {
                    Toast.makeText(this, getString(R.string.sys_exit), Toast.LENGTH_SHORT).show();
                    isExit = true;
                    // Only onFinish matters: a back press at 0 s shows the toast, one at 2 s
                    // finishes, and one at 4 s shows the toast again.
                    new CountDownTimer(3000L, 1000L) {
                        @Override
                        public void onTick(long arg0) {

                        }

                        @Override
                        public void onFinish() {
                            isExit = false;
                        }
                    }.start();
                } else {
                    finish();
                }
                b = true;
                break;
        }
        // Back is always consumed here, so the default handling never finishes the activity; other
        // keys return false without calling super.
        return b;
    }


}
