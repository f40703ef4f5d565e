/*
 * Logs a user in, either with a phone number and password or with a third-party openid, and then
 * stores the returned session and user. request builds the JSON body, records the username and
 * password in two SparseArrays under a request code made from the username's hashCode, and posts
 * to the login URL. onResponse parses session and user, writes them to DaoSharedPreferences and
 * App, and hands the user to the listener. saveUser reads the name and password back by the
 * response tag, so that tag must equal the stored request code.
 */
package com.go1233.setting.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.chinaj.library.utils.BASE64;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Session;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.common.CommonData;
import com.go1233.common.HttpBiz;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginBiz extends HttpBiz {

	private OnLoginListener mOnLoginListener;
	/**
	 * Set by every request call and read in onResponse, so it always reflects the latest request
	 * rather than the one matched by tag.
	 */
	private int is_third = 0; //是否三方登录,0非，1是
	/**
	 * Password for each request code, read back in saveUser with the response tag and removed once
	 * the response or failure is handled.
	 */
	private SparseArray<String> pwdRequestCode = new SparseArray<String>();
	/**
	 * Username for each request code, kept and cleared in step with pwdRequestCode.
	 */
	private SparseArray<String> mobileRequestCode = new SparseArray<String>();

	public interface OnLoginListener {
		void onLoginOk(User user, int is_third);

		void onLoginFail(String msg, int code);
	}

	public LoginBiz(Context context, OnLoginListener listener) {
		super(context);
		mOnLoginListener = listener;
	}

	/**
	 * A phone login sends the password and sets is_third to 0.
	 */
	public void requestNormal(String mobile, String pwd, ArrayList<SignField> signFields) {
		request(mobile, pwd, 0, signFields);
	}

	/**
	 * A third-party login passes an empty password, so the body gets no password key.
	 */
	public void requestThird(String openid, ArrayList<SignField> signFields) {
		request(openid, "", 1, signFields);
	}

	/**
	 * 
	 * @param username是普通与第三方的区别(呵呵)
	 *            普通是电话，三方是open_id
	 * @param pwd
	 * @param _is_third
	 *            是否三下方登录(0否，1是)
	 * @param signFields
	 */
	private void request(String username, String pwd, int _is_third, ArrayList<SignField> signFields) {
		is_third = _is_third;
		JSONObject jsonObj = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			for (SignField field : signFields) {
				jsonArray.put(field.toJson());
			}

			jsonObj.put("name", username);
			if (Helper.isNotEmpty(pwd)) {
				// The password goes out as Base64 of pwd.getBytes(), which uses the platform
				// default charset.
				jsonObj.put("password", BASE64.encode(pwd.getBytes()));
			}
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
			jsonObj.put("field", jsonArray);
			// The same username always gives the same code; for example "abc".hashCode() is
			// 97*31*31 + 98*31 + 99 = 96354.
			int currentRequestCode = username.hashCode();
			this.addRequestCode(currentRequestCode);
			mobileRequestCode.append(currentRequestCode, username);
			pwdRequestCode.append(currentRequestCode, pwd);

		} catch (JSONException e) {
		}

		doPost("ECMobile/?url=/user/login", jsonObj);
	}

	@Override
	public void onResponse(String content, int tag) {
		boolean flag = true;
		CommonData.map.put("loginbiz", true);
		try {
			JSONObject jsonObject = new JSONObject(content);
			Session session = parse(jsonObject.opt("session").toString(), Session.class);
			User user = parse(jsonObject.opt("user").toString(), User.class);

			// flag is true only when the latest request was a third-party login. It goes onto the
			// user and into two preference entries.
			if (1 == is_third)
				flag = true;
			else
				flag = false;
			if (Helper.isNotNull(user))
				user.isThirdLogined = flag;
			DaoSharedPreferences.getInstance().setIsThreeLogin(flag);
			// 添加用户详细信息
			DaoSharedPreferences.getInstance().setUserInfo(jsonObject.optString("user"));
			if(Helper.isNotNull(user) && !TextUtils.isEmpty(user.notice_phone))  DaoSharedPreferences.getInstance().setUserNotifyPhone(user.notice_phone);

			// saveUser also sets the App user, and the call two lines below sets the same object
			// again.
			saveUser(session, user, tag);
			DaoSharedPreferences.getInstance().setUserIsThirdLogin(flag);
			App.getInstance().setUser(user);
			if (mOnLoginListener != null)
				mOnLoginListener.onLoginOk(user, is_third);
			pwdRequestCode.remove(tag);
			mobileRequestCode.remove(tag);
		} catch (JSONException e) {
			// A reply that is not JSON is reported as failure with code 0 and the no-network text,
			// which also clears this tag's stored credentials.
			onFailure(mContext.getString(R.string.text_no_wifi), 0, tag);
		}
	}

	/**
	 * Sets App session and user, then persists uid, sid and the name and password stored under
	 * tag. A tag with no entry makes SparseArray.get return null.
	 */
	private void saveUser(Session session, User user, int tag) {
		App.getInstance().setUser(user);
		App.getInstance().setSession(session);
		DaoSharedPreferences.getInstance().setUserId(session.uid);
		DaoSharedPreferences.getInstance().setCurrentSessionId(session.sid);
		DaoSharedPreferences.getInstance().setLoginPwd(pwdRequestCode.get(tag));
		DaoSharedPreferences.getInstance().setLoginName(mobileRequestCode.get(tag));
	}

	@Override
	public void onFailure(String msg, int code, int tag) {
		if (mOnLoginListener != null) {
			// Stored credentials for the tag are cleared only when a listener is set.
			pwdRequestCode.remove(tag);
			mobileRequestCode.remove(tag);
			mOnLoginListener.onLoginFail(msg, code);
		}
	}

}
