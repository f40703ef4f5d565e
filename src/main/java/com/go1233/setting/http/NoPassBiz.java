/*
 * Logs in with a phone number and code and no password, then stores the session and user the same
 * way the password login does, always marked as not third-party. request remembers the mobile in a
 * field and posts to rapidLogin. onResponse parses session and user and writes them to
 * DaoSharedPreferences and App. saveUser persists the remembered mobile as the login name and
 * stores no password.
 */
package com.go1233.setting.http;

import android.content.Context;
import android.text.TextUtils;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Session;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.HttpBiz;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoPassBiz extends HttpBiz {

    public interface NoPassListener {
        void onRegisterFail(String msg, int code);

        void onRegisterSuccess();
    }

    /**
     * Set by request and read in saveUser, so it holds the number from the latest request, not one
     * matched by tag.
     */
    private String mobile;
    private NoPassListener mListener;

    public NoPassBiz(Context context, NoPassListener listener) {
        super(context);
        // Turns off the session requirement for this client before any request is posted.
        setIsNeedSession(false);
        mListener = listener;
    }

    public void request(String mobile, String code, ArrayList<SignField> signFields) {
        try {
            this.mobile = mobile;
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("mobile_phone", mobile);
            jsonObj.put("code", code);
            jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
            JSONArray jsonArray = new JSONArray();
            for (SignField field : signFields) {
                jsonArray.put(field.toJson());
            }
            jsonObj.put("field", jsonArray);
            // doPost is inside the try, so a JSON error while building the body means nothing is
            // posted.
            doPost("ECMobile/?url=/user/rapidLogin", jsonObj);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResponse(String content, int tag) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            Session session = parse(jsonObject.opt("session").toString(), Session.class);
            User user = parse(jsonObject.opt("user").toString(), User.class);

            // This login is never third-party: the user flag and both preference entries are set
            // to false.
            if (Helper.isNotNull(user))
                user.isThirdLogined = false;
            DaoSharedPreferences.getInstance().setIsThreeLogin(false);
            DaoSharedPreferences.getInstance().setUserInfo(jsonObject.optString("user"));
            if(Helper.isNotNull(user) && !TextUtils.isEmpty(user.notice_phone))  DaoSharedPreferences.getInstance().setUserNotifyPhone(user.notice_phone);

            saveUser(session, user, tag);
            DaoSharedPreferences.getInstance().setUserIsThirdLogin(false);
            App.getInstance().setUser(user);
            if (mListener != null)
                mListener.onRegisterSuccess();
        } catch (JSONException e) {
            // A reply that is not JSON becomes a failure with code 0 and the no-network text.
            onFailure(mContext.getString(R.string.text_no_wifi), 0, tag);
        }
    }

    /**
     * Unlike the password login, only the name is persisted, and it comes from the mobile field
     * rather than from the tag.
     */
    private void saveUser(Session session, User user, int tag) {
        App.getInstance().setUser(user);
        App.getInstance().setSession(session);
        DaoSharedPreferences.getInstance().setUserId(session.uid);
        DaoSharedPreferences.getInstance().setCurrentSessionId(session.sid);
        DaoSharedPreferences.getInstance().setLoginName(mobile);
    }

    @Override
    public void onFailure(String msg, int code, int tag) {
        if (mListener != null) {
            mListener.onRegisterFail(msg, code);
        }
    }

}
