// Stand-in for the WeChat SDK's WXAPIFactory. WeChat is not on this device: isWXAppInstalled is
// false unless a test sets it. A pay request is answered "cancelled" (errCode -2), unless a test has
// set the next answer, by starting <app package>.wxapi.WXPayEntryActivity with the int extra
// "_wxapi_baseresp_errcode", as WeChat answers an app.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    private static volatile boolean installed;
    private static Integer nextPayErrCode;

    private WXAPIFactory() {
    }

    /** Test hook: whether WeChat counts as installed (default false). */
    public static void setWXAppInstalled(boolean value) {
        installed = value;
    }

    /** Test hook: the next pay request answers with this errCode (0 paid, -1 error); null clears it. */
    public static synchronized void setNextPayResult(Integer errCode) {
        nextPayErrCode = errCode;
    }

    private static synchronized int takePayErrCode() {
        int code = nextPayErrCode == null ? ERR_USER_CANCEL : nextPayErrCode;
        nextPayErrCode = null;
        return code;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed;
            }

            @Override
            public boolean sendReq(PayReq req) {
                String pkg = context.getPackageName();
                Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                if (context.getPackageManager().resolveActivity(answer, 0) == null) {
                    return false;
                }
                answer.putExtra(EXTRA_ERR_CODE, takePayErrCode());
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(answer);
                return true;
            }
        };
    }
}
