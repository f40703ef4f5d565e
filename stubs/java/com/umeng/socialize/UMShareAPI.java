// Stand-in for the Umeng social SDK's UMShareAPI (third-party sign-in). No platform is reachable
// here, so every request answers completed on the main thread, with a stable identity per platform
// (QQ and QZONE are one QQ account): authorize gives uid/openid/access_token, the profile gives the
// keys the app reads (QQ: openid, screen_name, profile_image_url; WeChat: openid, unionid, nickname,
// headimgurl; Sina: "result", a JSON text with id, screen_name, profile_image_url).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = account(platform) + "-openid";
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("access_token", account(platform) + "-token");
        complete(platform, ACTION_AUTHORIZE, data, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, ACTION_DELETE, new HashMap<String, String>(), listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String a = account(platform), id = a + "-openid", name = a + "宝妈", avatar = "https://avatar." + a + ".example/" + a + ".png";
        Map<String, String> data = new HashMap<String, String>();
        if (platform == SHARE_MEDIA.SINA) {
            data.put("result", "{\"id\":\"" + id + "\",\"screen_name\":\"" + name + "\",\"profile_image_url\":\"" + avatar + "\"}");
        } else if (a.equals("weixin")) {
            data.put("openid", id);
            data.put("unionid", a + "-unionid");
            data.put("nickname", name);
            data.put("headimgurl", avatar);
        } else {
            data.put("openid", id);
            data.put("screen_name", name);
            data.put("profile_image_url", avatar);
        }
        complete(platform, ACTION_GET_PROFILE, data, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The account a platform signs in with: QQ and QZONE share one, as do WeChat and Moments. */
    private static String account(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.QZONE ? "qq" : platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "weixin" : platform.name().toLowerCase();
    }

    private static void complete(final SHARE_MEDIA platform, final int action, final Map<String, String> data, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
