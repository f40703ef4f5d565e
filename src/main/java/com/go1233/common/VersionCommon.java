/*
 * Offers an update in a CustomDialog with later and now buttons. Now opens the app's market page
 * through an ACTION_VIEW intent, and a toast is shown instead when no app can handle that intent.
 */
package com.go1233.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.go1233.R;
import com.go1233.bean.Version;
import com.go1233.dialog.CustomDialog;

/**
 * 有新版本时提示更新。调用方已比较过版本号；确定后打开应用市场里本应用的页面下载
 */
public class VersionCommon {

    public static void executeUpdate(final Activity act, Version version) {
        // Nothing is shown for a null version or for an activity that is finishing, since the
        // dialog would belong to a closing window.
        if (version == null || act.isFinishing()) {
            return;
        }
        new CustomDialog.Builder(act)
                .setTitle(act.getString(R.string.common_update_title), Color.BLACK, Color.TRANSPARENT)
                .setMessage(R.string.common_update_content)
                .setNegativeButton(R.string.common_update_later, null)
                .setPositiveButton(R.string.common_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            act.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + act.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            ToastUser.showToast(R.string.common_update_no_market);
                        }
                    }
                }).create().show();
    }
}
