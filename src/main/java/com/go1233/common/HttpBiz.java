/*
 * Base class for request objects that send GETs, JSON POSTs and multipart uploads through one
 * lazily built HttpManager, then unwrap the server's status/data envelope before the subclass sees
 * the result. doPost adds the logged-in session to the params when isNeedSession is set, and sends
 * everything as a single "json" form field. The manager's parseResponse keeps only the "data" part
 * when status.succeed is 1. Otherwise it copies error_desc into the response, and for error code
 * 100 while isNeedLogin is set it wipes the session and opens LoginActivity. Results reach the
 * subclass through httpListener, which calls the abstract onResponse and onFailure.
 */
package com.go1233.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinaj.library.http.HttpManager;
import com.chinaj.library.http.OnHttpListener;
import com.chinaj.library.http.Response;
import com.chinaj.library.utils.LogUtil;
import com.go1233.app.App;
import com.go1233.app.AppConfig;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;
import com.go1233.setting.ui.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求封装类
 */
@SuppressWarnings("rawtypes")
public abstract class HttpBiz {

	/**
	 * Value of status.succeed that marks a successful reply in parseResponse.
	 */
	private static final int SUCCESS = 1;

	public static final String TAG = "HttpBiz";

	private HttpManager mHttpManager;

	private boolean isNeedSession = true;
	
	/**
	 * Cleared only by setNotneedLogin; when false, error code 100 is passed on as an ordinary
	 * error, without clearing the session or opening LoginActivity.
	 */
	private boolean isNeedLogin = true;

	public Context mContext;

	public HttpBiz(Context context) {
		this.mContext = context;
	}
	
	public void setNotneedLogin() {
		this.isNeedLogin = false;
	}

	public boolean isNeedSession() {
		return isNeedSession;
	}

	public void setIsNeedSession(boolean hasSession) {
		this.isNeedSession = hasSession;
	}

	/**
	 * Forwards manager callbacks to the subclass; on success the HTTP response code is dropped and
	 * only the request code is passed on.
	 */
	private OnHttpListener httpListener = new OnHttpListener() {
		public void onResponse(String response, int responseCode, int requestCode) {
			HttpBiz.this.onResponse(response, requestCode);
		}

		public void onFailure(String msg, int responseCode, int requestCode) {
			HttpBiz.this.onFailure(msg, responseCode, requestCode);
		}
	};

	public abstract void onFailure(String msg, int responseCode, int requestCode);

	public abstract void onResponse(String response, int requestCode);

	protected final void doGet(String rawPath, Object... urlVariables) {
		getHttpManager().doGet(getRawPathUrl(rawPath), urlVariables);
	}

	/**
	 * The caller's params object is changed in place when the session is added; a JSONException
	 * there is ignored and the request goes out without the session.
	 */
	protected final void doPost(String rawPath, JSONObject params) {
		if (Helper.isNull(params))
			params = new JSONObject();
		if (isNeedSession() && Helper.isNotNull(App.getInstance().getSession()) && !TextUtils.isEmpty(App.getInstance().getSession().sid)) {
			try {
				params.put("session", App.getInstance().getSession().toJson());
			} catch (JSONException e) {
			}
		}
		List<NameValuePair> jsonParams = new ArrayList<NameValuePair>();
		jsonParams.add(new BasicNameValuePair("json", params.toString()));

		getHttpManager().addHeader("Accept", "application/json");
		getHttpManager().addHeader("Content-Type", "application/x-www-form-urlencoded");
		getHttpManager().doPost(getRawPathUrl(rawPath), jsonParams);
	}

	private String getRawPathUrl(String rawPath) {
		return AppConfig.host("https://www.shop-api.example/" + rawPath);
	}

	/**
	 * Created on first use and reused for every later request from this object, so codes added
	 * through addRequestCode go to the same manager that sends the requests.
	 */
	private HttpManager getHttpManager() {
		if (null == mHttpManager) {
			mHttpManager = new HttpManager(httpListener) {
				@Override
				public Response parseResponse(Response response) throws JSONException {
					JSONObject jsonObject = new JSONObject(response.data);
					if (jsonObject.isNull("status")) {
						throw new JSONException("error to parse!");
					}
					// Example: {"status":{"succeed":1},"data":{"id":5}} leaves response.data as
					// {"id":5}; any other succeed value keeps the raw body and does not set
					// isResponseOk here.
					int status = jsonObject.getJSONObject("status").getInt("succeed");
					if (SUCCESS == status) {
						response.responseCode = 200;
						String result = jsonObject.getString("data");
						LogUtil.error(HttpBiz.class, result);
						response.isResponseOk = true;
						response.data = result ;
					} else {
						if(!jsonObject.getJSONObject("status").isNull("error_code")) {
							int statusCode = jsonObject.getJSONObject("status").getInt("error_code");
							// 100: 会话失效，需要重新登录
							if(100 == statusCode && isNeedLogin) {
								App.getInstance().setSession(null);
								App.getInstance().clearUserCache();
								DaoSharedPreferences.getInstance().setCurrentSessionId("");
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								intent.putExtra("extra:come_from", 4);
								// many Biz objects are built with the application context
								if (!(mContext instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
								finish();
							}
							// The error text is set even after the login redirect, so the response
							// carries the server's message in both cases.
							response.error = jsonObject.getJSONObject("status").getString("error_desc");
						}
						else {
							response.error = "";
						}
					}
					return response;
				}
			};
		}
		return mHttpManager;

	}
	
	/**
	 * Hook run right after LoginActivity is started; it does nothing unless a subclass overrides
	 * it.
	 */
	protected void finish() {
	}

	/**
	 * Each path becomes a part named "file"; no session is attached, and the URL is built the same
	 * way as in getRawPathUrl.
	 */
	protected final void doUpload(String rawPath, List<String> filePath) {
		MultipartEntity mult = new MultipartEntity();
		for (String string : filePath) {
			mult.addPart("file", new FileBody(new File(string)));
		}
		getHttpManager().doUpload(AppConfig.host("https://www.shop-api.example/" + rawPath), mult);
	}

	public void addRequestCode(int requestCode) {
		getHttpManager().addRequestCode(requestCode);
	}

	/**
	 * Returns null when the JSON does not match cls, after logging the message.
	 */
	protected static <T> T parse(String jsonString, Class<T> cls) {
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(jsonString, cls);
		} catch (JsonSyntaxException e) {
			LogUtil.error(cls, e.getMessage());
		}
		return t;
	}

	/**
	 * Starts from an empty list so malformed JSON yields an empty list, though Gson returns null
	 * for empty input.
	 */
	protected static <T> List<T> parseList(String jsonString, Type type) {
		List<T> list = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			list = gson.fromJson(jsonString, type);
		} catch (JsonSyntaxException e) {
		}
		return list;
	}

	protected static String toJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

}
