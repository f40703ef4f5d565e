/*
 * Runs a two-step social login through the Umeng SDK and hands the user's profile to a
 * UmengLoginInterface. login records the platform type and starts OAuth with umAuthListener. When
 * that completes, getData requests the platform profile with umAuthListener1, whose onComplete
 * passes the map and the recorded type to success. Errors and cancels in either step go to fail.
 * The host activity forwards its results to the SDK through onActivityResult, and getString later
 * reads single fields out of the delivered map using the same recorded type.
 */
package com.go1233.umeng.lib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.lib_umeng_share_and_login.R;
import com.go1233.umeng.lib.common.UmengCommonData;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengLoginHelper {
    private Activity act;
    private UmengLoginInterface umengShareInterface;
    public UMShareAPI mShareAPI;
    /**
     * Set by login and read later by umAuthListener1 and getString; it stays 0 until the first
     * login, and getString treats 0 like QQ or WeChat.
     */
    private int type; // 1 qq, 2 weixin, 3 weibo
    public static final int QQ = 1;
    public static final int WEIXIN = 2;
    public static final int WEIBO = 3;

    public UmengLoginHelper(Activity act, UmengLoginInterface umengShareInterface) {
        this.act = act;
        this.umengShareInterface = umengShareInterface;
        mShareAPI = UMShareAPI.get(act);
    }

    /**
     * The type is not checked against share_media; it is stored as given and passed back unchanged
     * to success.
     */
    public void login(SHARE_MEDIA share_media, int type) {
        this.type = type;
        mShareAPI.doOauthVerify(act, share_media, umAuthListener);
    }

    /**
     * Uses its own listener, so a completed deletion does not start a profile fetch.
     */
    public void delete(SHARE_MEDIA share_media) {
        mShareAPI.deleteOauth(act, share_media, deleteAuthListener);
    }

    // 删除授权: failures are reported as for an authorization
    private UMAuthListener deleteAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            umAuthListener.onError(share_media, i, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            umAuthListener.onCancel(share_media, i);
        }
    };

    public void getData(SHARE_MEDIA share_media) {
        mShareAPI.getPlatformInfo(act, share_media, umAuthListener1);
    }

    // 授权
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Authorization returns no profile, so a second request follows; its result arrives in
            // umAuthListener1, not here.
            getData(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (umengShareInterface != null) {
                umengShareInterface.fail(throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (umengShareInterface != null) {
                umengShareInterface.fail(act.getString(R.string.text_umeng_cancel_fail));
            }
        }
    };

    // 登录
    private UMAuthListener umAuthListener1 = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null map ends the flow silently, so neither success nor fail is called.
            if (umengShareInterface != null && null != map) {
                umengShareInterface.success(map, type);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (umengShareInterface != null) {
                umengShareInterface.fail(throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // Shows a toast and also reports the cancel through fail.
            Toast.makeText(act, "取消登录", Toast.LENGTH_SHORT).show();
            if (umengShareInterface != null) {
                umengShareInterface.fail(act.getString(R.string.text_umeng_cancel_fail));
            }
        }
    };


    /**
     * Static, so it can be checked before any helper exists; it is true only when WeChat is
     * installed and reports support for the API.
     */
    public static boolean isWXAppInstalled(Context act) {
        final IWXAPI api = WXAPIFactory.createWXAPI(act, UmengCommonData.WEIXI_ID, true);

        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * For WEIBO the profile is JSON text under "result": a result of {"screen_name":"abc"} with
     * key screen_name gives "abc". Other types read the key straight from the map. A missing key,
     * a missing result or bad JSON all return an empty string.
     */
    public String getString(Map<String, String> map, String key) {
        String nickname = "";
        if (type == WEIBO) {
            if (map.containsKey("result")) {
                try {
                    JSONObject jsonObject = new JSONObject(map.get("result"));
                    nickname = jsonObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        } else {
            if (map.containsKey(key)) {
                nickname = map.get(key);
            }
        }
        return nickname;
    }

    /**
     * Passes the host activity's results to the SDK; call it from that activity's own
     * onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
