/*
 * Shows the settings screen: the app version and whether a newer one exists, and the size of the
 * app's photo, log and cache folders on external storage. It also offers logout or login, contact,
 * help, a version check and cache clearing. reload starts a background AsyncTask that adds up the
 * folder sizes and a VersionBiz request that toggles the new-version marker. Clearing runs on a
 * background thread: it deletes the entries directly inside the external cache directory, then
 * those inside the three app folders. Logout asks for confirmation, then sends the logout request,
 * clears the user cache, broadcasts LOGINOUT and returns to SlideMainActivity.
 */
package com.go1233.setting.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinaj.library.utils.AppUtil;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.app.BroadcastCode;
import com.go1233.bean.Version;
import com.go1233.common.MainTabChange;
import com.go1233.common.VersionCommon;
import com.go1233.dialog.CustomDialog;
import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.red.ui.WebViewActivity;
import com.go1233.setting.http.LoginOutBiz;
import com.go1233.setting.http.VersionBiz;

import java.io.File;

public class SettingActivity extends LoadActivity {
    private TextView mVersionTv;
    private TextView mVersionTvNew;
    /**
     * Shows the formatted total size of the app folders; it is blanked after a successful clear
     * and hidden when the total is 0.
     */
    private TextView tv_cacheSize;

    /**
     * Logout confirmation dialog, built on first use and reused for later taps.
     */
    private Dialog mGiveUpDialog;
    /**
     * Clear-cache row; it is made unclickable when the measured size is 0.
     */
    private View clear_data_ll;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        initializationData();
    }

    @Override
    protected void initViews() {
        mVersionTv = (TextView) findView(R.id.version_tv);
        mVersionTvNew = (TextView) findView(R.id.version_tv_new);
        tv_cacheSize = (TextView) findView(R.id.tv_cacheSize);
        clear_data_ll = findViewById(R.id.clear_data_ll);
        clear_data_ll.setOnClickListener(onClickListener);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.setting);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);

        findViewById(R.id.version_update_ll).setOnClickListener(onClickListener);
        findViewById(R.id.tv_contact_us).setOnClickListener(onClickListener);

        findViewById(R.id.tv_help_us).setOnClickListener(onClickListener);
        findViewById(R.id.login_out).setOnClickListener(onClickListener);
        Button loginBtn = (Button) findViewById(R.id.login_out);
        // The same button reads logout or login, depending on App's login state when the views are
        // created.
        loginBtn.setText(App.getInstance().isLogined() ? R.string.login_out : R.string.login);
    }

    @Override
    protected void reload() {
        mHandler = new Handler();
        mVersionTv.setText("V " + AppUtil.getVersionName(this));
        getCacheFileSize();
        isNewVersion();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.login_out:
                    // A user who passes isLoginedNotLogin gets the confirmation dialog; anyone
                    // else just closes this screen.
                    if (App.getInstance().isLoginedNotLogin()) {
                        loginOut();
                    } else {
                        doBack(-1, null);
                    }
                    break;
                case R.id.tv_contact_us://联系我们
                    startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                    break;
                case R.id.tv_help_us:
                    startActivity(new Intent(SettingActivity.this, WebViewActivity.class).putExtra("web_url", getResources().getString(R.string.text_help_web)).putExtra("web_name", getResources().getString(R.string.text_help_us)));
                    break;
                case R.id.version_update_ll:
                    checkVersion();
                    break;
                case R.id.clear_data_ll:
                    clearData();
                    break;
            }
        }
    };

    private void loginOut() {
        if (Helper.isNull(mGiveUpDialog)) {
            mGiveUpDialog = new CustomDialog.Builder(this).setMessage(R.string.exit_dialog_content).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The logout request goes out before the local user cache is cleared. Its
                    // callbacks are empty, so the local logout does not depend on the server's
                    // reply.
                    loginOutBiz();
                    App.getInstance().clearUserCache();
                    Intent intent = new Intent("com.go1233.login");
                    // Broadcasts the LOGINOUT code under the data extra on the com.go1233.login
                    // action, for receivers registered elsewhere.
                    intent.putExtra("data", BroadcastCode.LOGINOUT);
                    sendBroadcast(intent);
                    // back to the running main screen (closing this one), which MainTabChange turns to the home tab
                    startActivity(new Intent(SettingActivity.this, SlideMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    MainTabChange.getInstance().onChange(0);
                }
            }).create();
        }
        mGiveUpDialog.show();
    }

    /**
     * 退出登录请求
     */
    public void loginOutBiz() {
        // A new LoginOutBiz is built for each call, and its success and failure callbacks do
        // nothing.
        LoginOutBiz mLoginOutBiz = new LoginOutBiz(this, new LoginOutBiz.OnLoginOutListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String msg, int responseCode) {

            }
        });
        mLoginOutBiz.request();
    }

    /**
     * Manual check: compares the installed versionCode with the server's last_version_code. A
     * higher server code, for example 12 against an installed 11, starts
     * VersionCommon.executeUpdate; an equal or lower one toasts that the app is current. Both
     * callbacks dismiss the progress indicator.
     */
    private void checkVersion() {
        VersionBiz versionBiz = new VersionBiz(this, new VersionBiz.OnHttpVersionListListener() {

            @Override
            public void onResponse(Version response) {
                if (AppUtil.getVersionCode(SettingActivity.this) < response.last_version_code) {
                    VersionCommon.executeUpdate(SettingActivity.this, response);
                } else {
                    ToastUtil.show(SettingActivity.this, "已是最新版本");
                }
                dismissProgress();
            }

            @Override
            public void onFailure(String msg) {
                dismissProgress();
            }
        });
        versionBiz.request();
        showProgress();
    }

    /**
     * Uses the same comparison as checkVersion but only toggles the new-version marker. INVISIBLE
     * keeps the marker's layout space, and on failure the marker keeps its current visibility.
     */
    private void isNewVersion() {
        VersionBiz versionBiz = new VersionBiz(this, new VersionBiz.OnHttpVersionListListener() {

            @Override
            public void onResponse(Version response) {
                if (AppUtil.getVersionCode(SettingActivity.this) < response.last_version_code) {
                    mVersionTvNew.setVisibility(View.VISIBLE);
                } else {
                    mVersionTvNew.setVisibility(View.INVISIBLE);
                }
                dismissProgress();
            }

            @Override
            public void onFailure(String msg) {
                dismissProgress();
            }
        });
        versionBiz.request();
        showProgress();
    }

    /**
     * Deletion runs in an AsyncTask. Any exception returns false and leaves the size label as it
     * was, while success blanks it. The progress indicator is dismissed in both cases.
     */
    private void clearData() {
        showProgress();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    deleteFilesByDirectory(getApplicationContext().getExternalCacheDir());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                dismissProgress();
                if (aBoolean) {
                    tv_cacheSize.setText("");
                }
            }
        }.execute();
    }

    /**
     * Runs only when external storage is mounted; otherwise the label keeps its layout default. It
     * adds up the photo, log and cache folders under com.go1233 on external storage, and a missing
     * folder adds nothing. A total of 0 hides the label and makes the clear row unclickable. A
     * positive total is shown as a readable size through Formatter.formatFileSize.
     */
    private void getCacheFileSize() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    String photoFilePath = Environment.getExternalStorageDirectory() + "/com.go1233/photo/",
                            logFilePath = Environment.getExternalStorageDirectory() + "/com.go1233/log/",
                            cacheFilePath = Environment.getExternalStorageDirectory() + "/com.go1233/cache/";
                    long photoSize = 0;
                    File photoFile = new File(photoFilePath);
                    if (photoFile.exists()) {
                        photoSize += getFileSize(photoFile);
                    }
                    File logFile = new File(logFilePath);
                    if (logFile.exists()) {
                        photoSize += getFileSize(logFile);
                    }
                    File cacheFile = new File(cacheFilePath);
                    if (cacheFile.exists()) {
                        photoSize += getFileSize(cacheFile);
                    }
                    return photoSize;
                }

                @Override
                protected void onPostExecute(Long result) {
                    if (result > 0) {
                        String cacheSize = Formatter.formatFileSize(SettingActivity.this, result);
                        tv_cacheSize.setText(cacheSize);
                    } else {
                        tv_cacheSize.setVisibility(View.GONE);
                        clear_data_ll.setClickable(false);
                    }
                }
            }.execute();
        }
    }

    /**
     * Deletes only the entries directly inside the directory; File.delete does not remove a
     * subdirectory that still has contents. It then calls clearFiles even when the directory is
     * null or missing.
     */
    private void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
        clearFiles();
    }

    /**
     * 清理外部缓存目录
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                deleteFilesByDirectory(getApplicationContext().getExternalCacheDir());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Works recursively: a file adds its length and a folder adds the sum of its children. A
     * folder whose listFiles returns null adds 0, so for example a folder holding a 100-byte file
     * and a subfolder with a 50-byte file yields 150.
     */
    private long getFileSize(File file) {
        long size = 0;
        if (file.isFile()) {
            size = file.length();
        } else {
            File[] fileChilds = file.listFiles();
            if (fileChilds != null) {
                for (File f : fileChilds) {
                    size += getFileSize(f);
                }
            }
        }

        return size;
    }

    /**
     * Targets the same three folders that getCacheFileSize measures, so a later measurement covers
     * whatever these deletions leave behind.
     */
    private void clearFiles() {
        String photoFilePath = Environment.getExternalStorageDirectory() + "/com.go1233/photo/",
                logFilePath = Environment.getExternalStorageDirectory() + "/com.go1233/log/",
                cacheFilePath = Environment.getExternalStorageDirectory() + "/com.go1233/cache/";
        File photoFile = new File(photoFilePath);
        if (photoFile.exists()) {
            clearFile(photoFile);
        }
        File logFile = new File(logFilePath);
        if (logFile.exists()) {
            clearFile(logFile);
        }
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.exists()) {
            clearFile(cacheFile);
        }
    }

    /**
     * Deletes a plain file, or each entry directly inside a folder. Unlike getFileSize it does not
     * recurse, so subfolders that still have contents remain.
     */
    private void clearFile(File f) {
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else {
                File[] fileChilds = f.listFiles();
                for (File file : fileChilds) {
                    file.delete();
                }
            }
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Back just finishes this screen without setting a result.
        finish();
    }

}
