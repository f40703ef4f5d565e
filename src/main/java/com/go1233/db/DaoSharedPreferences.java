/*
 * Wraps one private SharedPreferences file, DbConfig, in a lazily created singleton built from the
 * App context. It holds the login session, user profile data and one-time flags. Every setter
 * writes through the single shared editor and calls commit, so each change is written
 * synchronously before the method returns. Some getters are read-and-clear: they report a flag's
 * stored value and then set it to false. Objects are stored as Base64 text of their Java
 * serialization, and the user profile as a JSON string parsed with GsonUtil.
 */
package com.go1233.db;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.chinaj.library.utils.BASE64;
import com.go1233.app.App;
import com.go1233.bean.User;
import com.go1233.filter.GsonUtil;
import com.go1233.lib.help.Helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class DaoSharedPreferences {

	private static final String NAME = "DbConfig";
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static DaoSharedPreferences sInstance;
	private SharedPreferences mPreferences;
	/**
	 * One editor reused by all setters, so the puts made in one method are committed together.
	 */
	private SharedPreferences.Editor mEditor;
	private static final boolean updateSystemFlag = false;

	private DaoSharedPreferences() {
		mPreferences = App.getInstance().getApplicationContext().getSharedPreferences(NAME, Activity.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	public static DaoSharedPreferences getInstance() {
		if (sInstance == null) {
			sInstance = new DaoSharedPreferences();
		}
		return sInstance;
	}

	/**
	 * The body runs only while update_system is unset or false. It sets that flag to true and
	 * removes the session id, because putString with null removes the key. After that, later calls
	 * do nothing.
	 */
	public void getUpdateSystem() {
		if (!mPreferences.getBoolean(UPDATE_SYSTEM, updateSystemFlag)) {
			mEditor.putBoolean(UPDATE_SYSTEM, true);
			mEditor.putString(CURRENT_SESSIONID, null);
			mEditor.commit();
		}
	}

	private static final String CURRENT_SESSIONID = "sid";
	private static final String UPDATE_SYSTEM = "update_system";
	private static final String USER_AVATAR = "user_avatar";
	private static final String LOGIN_PWD = "user_pwd";
	private static final String LOGIN_NAME = "login_name";
	private static final String USER_INFO = "user_info";
	private static final String ISTHIRDLOGIN = "is_third_login";
	private static final String USER_ID = "user_id";
	private static final String IS_FIRST_LOGIN_TWO = "is_first_login_two";
	private static final String IS_NOVICE_REMINDER = "is_novice_reminder";
	private static final String IS_FIRST_APP = "is_first_app";
	private static final String FORECAST_DATE = "forecast_date";
	public static final String NAVIGATION_HEAD = "navigation_head";
	public static final String BUSINESS_DATA = "business_data";
	public static final String IS_BIND_MOBILE_PHONE = "is_bind_mobile_phone";
	public static final String USER_SEARCH_DATA = "user_search_data";
	private static final String PUSH_MESSAGE = "push_message";
	private static final String IS_THREE_LOGIN = "is_three_login";
	private static final String IS_FIRST_SHOW_LOGO = "is_first_show_logo_2";
	public static final String USER_SELECT_BEAN = "user_select_bean_two";
	public static final String UNREAD_MESSAGE_NUMBER = "unread_message_number";

	/**
	 * sessionid
	 */
	public void setCurrentSessionId(String tokenInfo) {
		mEditor.putString(CURRENT_SESSIONID, tokenInfo);
		mEditor.commit();
	}

	public String getCurrentSessionId() {
		return mPreferences.getString(CURRENT_SESSIONID, null);
	}

	/**
	 * 用户id
	 *
	 */
	public String getUserId() {
		return mPreferences.getString(USER_ID, null);
	}

	public void setUserId(String userId) {
		mEditor.putString(USER_ID, userId);
		mEditor.commit();
	}

	public void setUserIsThirdLogin(boolean isThirdLogin) {
		mEditor.putBoolean(ISTHIRDLOGIN, isThirdLogin);
		mEditor.commit();
	}

	public boolean isUserIsThirdLogin() {
		return mPreferences.getBoolean(ISTHIRDLOGIN, false);
	}

	public void setUserNotifyPhone(String phoneNumber) {
		mEditor.putString("notice_phone", phoneNumber);
		mEditor.commit();
	}

	public void setShowLogo() {
		// Stores the key text itself as the value, and isShowLogo checks for that same string.
		mEditor.putString(IS_FIRST_SHOW_LOGO, IS_FIRST_SHOW_LOGO);
		mEditor.commit();
	}

	public boolean isShowLogo() {
		return mPreferences.getString(IS_FIRST_SHOW_LOGO, "").equals(IS_FIRST_SHOW_LOGO);
	}

	public String getUserNotifyPhone() {
		return mPreferences.getString("notice_phone", "");
	}

	public String getLoginName() {
		return mPreferences.getString(LOGIN_NAME, null);
	}

	public void setLoginName(String loginName) {
		mEditor.putString(LOGIN_NAME, loginName);
		mEditor.commit();
	}

	public boolean isThreeLogin() {
		// Defaults to true when never set.
		return mPreferences.getBoolean(IS_THREE_LOGIN, true);
	}

	public void setIsThreeLogin(boolean isThreeLogin) {
		mEditor.putBoolean(IS_THREE_LOGIN, isThreeLogin);
		mEditor.commit();
	}

	/**
	 * Returns null when nothing is stored or parsing gives null. Otherwise the third-login flag
	 * and notify phone are read from their own keys and override whatever the JSON held.
	 */
	public User getUserInfo() {
		String userString = mPreferences.getString(USER_INFO, null);
		User user = null;
		if (userString != null) {
			user = GsonUtil.parse(userString, User.class);
			if (user != null) {
				user.isThirdLogined = isUserIsThirdLogin();
				user.notice_phone=getUserNotifyPhone();
			}
		}
		return user;
	}

	public void setUserInfo(String userInfo) {
		mEditor.putString(USER_INFO, userInfo);
		mEditor.commit();
	}

	/**
	 * 设置登录密码
	 */
	public String getLoginPwd() {
		// Decodes the Base64 text written by setLoginPwd back into the password. It returns null
		// when never set.
		String userPwd = mPreferences.getString(LOGIN_PWD, null);
		if (!TextUtils.isEmpty(userPwd)) {
			userPwd = new String(BASE64.decode(userPwd));
		}
		return userPwd;
	}

	public void setLoginPwd(String pwd) {
		// Null or empty input is stored as an empty string instead of being encoded.
		mEditor.putString(LOGIN_PWD, TextUtils.isEmpty(pwd) ? "" : new String(BASE64.encode(pwd.getBytes())));
		mEditor.commit();
	}

	/**
	 * 设置用户头像
	 */
	public String getUserAvatar() {
		return mPreferences.getString(USER_AVATAR, null);
	}

	public void setUserAvatar(String avatar) {
		mEditor.putString(USER_AVATAR, avatar);
		mEditor.commit();
	}

	/**
	 * 是否是第一次登录
	 */
	public boolean getIsFirstLogin() {
		// Read-and-clear: returns true on the first call after install and false on every later
		// call. setIsNoviceReminder and isFirstApp follow the same pattern.
		boolean flag = mPreferences.getBoolean(IS_FIRST_LOGIN_TWO, true);
		mEditor.putBoolean(IS_FIRST_LOGIN_TWO, false);
		mEditor.commit();
		return flag;
	}

	public boolean setIsNoviceReminder() {
		boolean flag = mPreferences.getBoolean(IS_NOVICE_REMINDER, true);
		mEditor.putBoolean(IS_NOVICE_REMINDER, false);
		mEditor.commit();
		return flag;
	}

	public boolean isFirstApp() {
		boolean flag = mPreferences.getBoolean(IS_FIRST_APP, true);
		mEditor.putBoolean(IS_FIRST_APP, false);
		mEditor.commit();
		return flag;
	}

	/**
	 * 预测日期
	 */
	public String getForecastDate() {
		return mPreferences.getString(FORECAST_DATE, null);
	}

	public void setForecastDate(String date) {
		mEditor.putString(FORECAST_DATE, date);
		mEditor.commit();
	}

	public Map<String, Integer> getPush() {
		// Unchecked cast of whatever putObject stored under this key. It is null if nothing is
		// stored or the data cannot be read back.
		return (Map<String, Integer>) getObject(PUSH_MESSAGE);
	}

	public void setPush(Map<String, Integer> pushMessage) {
		putObject(PUSH_MESSAGE, pushMessage);
	}

	public Object getObject(String key) {
		Object object = null;
		String passwordinbase64 = mPreferences.getString(key, null);
		// Decoding runs only when Helper.isNotNull accepts the stored text. Any stream or class
		// failure is swallowed, and null is returned.
		if (Helper.isNotNull(passwordinbase64)) {
			byte[] base64Bytes = Base64.decode(passwordinbase64, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			try {
				ObjectInputStream ois = new ObjectInputStream(bais);
				object = ois.readObject();
			} catch (Exception e) {

			}
		}
		return object;
	}

	public void putObject(String key, Object object) {
		// Serializes into an in-memory buffer, Base64-encodes it with DEFAULT flags, and commits
		// the text under the key.
		ByteArrayOutputStream toByte = new ByteArrayOutputStream();

		try {
			ObjectOutputStream oos = new ObjectOutputStream(toByte);
			oos.writeObject(object);
		} catch (Exception e) {
		}
		String PasswordMapBase64 = new String(Base64.encode(toByte.toByteArray(), Base64.DEFAULT));

		mEditor.putString(key, PasswordMapBase64);
		mEditor.commit();
	}

	public String getIsBindMobilePhone() {
		return mPreferences.getString(IS_BIND_MOBILE_PHONE, null);
	}

	public void setIsBindMobilePhone(String date) {
		mEditor.putString(IS_BIND_MOBILE_PHONE, date);
		mEditor.commit();
	}

	public void setUnreadMessageNumber(int count) {
		mEditor.putInt(UNREAD_MESSAGE_NUMBER, count);
		mEditor.commit();
	}

	public String getUnreadMessageNumber() {
		// stored as int by setUnreadMessageNumber, so read it without a typed getter
		Object value = mPreferences.getAll().get(UNREAD_MESSAGE_NUMBER);
		// Null when never set, otherwise the decimal text, so a stored 3 becomes "3".
		return value == null ? null : String.valueOf(value);
	}

}
