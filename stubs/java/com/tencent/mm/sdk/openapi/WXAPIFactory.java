// Stand-in for the WeChat SDK's WXAPIFactory. WeChat is not on this device: isWXAppInstalled is
// false unless a test sets it. A pay request is answered "cancelled" (errCode -2), unless a test has
// set the next answer, by starting <app package>.wxapi.WXPayEntryActivity with the int extra
// "_wxapi_baseresp_errcode", as WeChat answers an app. Before a paid answer it tells the shop's
// server, as WeChat's backend does: a form post of the prepayid and trade_status to the server's pay
// notify path (the server named by the system property go1233.server; none when it is unset).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
                final Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                if (context.getPackageManager().resolveActivity(answer, 0) == null) {
                    return false;
                }
                final int code = takePayErrCode();
                answer.putExtra(EXTRA_ERR_CODE, code);
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                final String prepayId = req.prepayId;
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == ERR_OK) {
                            notifyServer(prepayId);
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(answer);
                            }
                        });
                    }
                }).start();
                return true;
            }
        };
    }

    private static void notifyServer(String prepayId) {
        String server = System.getProperty("go1233.server");
        if (server == null || prepayId == null) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server + "ECMobile/?url=/pay/notify").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("prepayid=" + URLEncoder.encode(prepayId, "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (java.io.IOException e) {
            // the order stays unpaid
        }
    }
}
