/*
 * Offers the same request API as HttpBiz (GET, session-aware JSON POST, multipart upload, Gson
 * helpers) but without the status envelope: its parseResponse marks every response that reaches it
 * as OK with code 200 and leaves the body untouched, so subclasses receive the raw server text. It
 * holds no Context and has no login redirect. getRawPathUrl and getHttpManager are protected, so a
 * subclass may change the base URL or the response handling.
 */
package com.go1233.common;

import android.text.TextUtils;

import com.chinaj.library.http.HttpManager;
import com.chinaj.library.http.OnHttpListener;
import com.chinaj.library.http.Response;
import com.go1233.app.App;
import com.go1233.app.AppConfig;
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
 * 
 */
@SuppressWarnings("rawtypes")
public abstract class HttpBiz2 {
	public static final String TAG = "HttpBiz";

	private HttpManager mHttpManager;

	private boolean isNeedSession = true;
		
	public boolean isNeedSession() {
		return isNeedSession;
	}

	public void setIsNeedSession(boolean hasSession) {
		this.isNeedSession = hasSession;
	}
	
	private OnHttpListener httpListener = new OnHttpListener() {
		public void onResponse(String response, int responseCode, int requestCode) {
			HttpBiz2.this.onResponse(response, requestCode);
		}

		public void onFailure(String msg, int responseCode, int requestCode) {
			HttpBiz2.this.onFailure(msg, responseCode, requestCode);
		}
	};

	public abstract void onFailure(String msg, int responseCode, int requestCode);

	public abstract void onResponse(String response, int requestCode);

	protected final void doGet(String rawPath, Object... urlVariables) {
		getHttpManager().doGet(getRawPathUrl(rawPath), urlVariables);
	}

	/**
	 * The caller's params gain a "session" key when one is available; the whole object is then
	 * sent as the one form field "json".
	 */
	protected final void doPost(String rawPath, JSONObject params) {
		if (null == params)
			params = new JSONObject();
		if (isNeedSession() && App.getInstance().getSession() != null && !TextUtils.isEmpty(App.getInstance().getSession().sid)) {
			try {
				params.put("session", App.getInstance().getSession().toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<NameValuePair> jsonParams = new ArrayList<NameValuePair>();
		jsonParams.add(new BasicNameValuePair("json", params.toString()));

		getHttpManager().addHeader("Accept", "application/json");
		getHttpManager().addHeader("Content-Type", "application/x-www-form-urlencoded");
		getHttpManager().doPost(getRawPathUrl(rawPath), jsonParams);
	}

	protected String getRawPathUrl(String rawPath) {
		return AppConfig.host("https://www.shop-api.example/" + rawPath);
	}

	protected HttpManager getHttpManager() {
		if (null == mHttpManager) {
			// Lazily built and reused for all requests from this object; parsing is left to
			// onResponse, which gets response.data unchanged.
			mHttpManager = new HttpManager(httpListener) {
				@Override
				public Response parseResponse(Response response) throws JSONException {
					// The body is not checked here, so error replies from the server also arrive
					// through onResponse.
					response.responseCode = 200;
					response.isResponseOk = true;
					return response;
				}
			};
		}
		return mHttpManager;

	}

	/**
	 * 文件上传
	 * 
	 * @param rawPath
	 * @param filePath
	 */
	protected final void doUpload(String rawPath, List<String> filePath) {
		MultipartEntity mult = new MultipartEntity();
		for (String string : filePath) {
			mult.addPart("file", new FileBody(new File(string)));
		}
		// Uses the base URL directly rather than getRawPathUrl, so overriding that method does not
		// change uploads.
		getHttpManager().doUpload(AppConfig.host("https://www.shop-api.example/" + rawPath), mult);
	}

	/**
	 * 添加请求码
	 * 
	 * @param requestCode
	 */
	public void addRequestCode(int requestCode) {
		getHttpManager().addRequestCode(requestCode);
	}

	/**
	 * Returns null on a JSON syntax error.
	 */
	protected static <T> T parse(String jsonString, Class<T> cls) {
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(jsonString, cls);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Returns the empty list on a syntax error; Gson can still return null for empty input.
	 */
	protected static <T> List<T> parseList(String jsonString, Type type) {
		List<T> list = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			list = gson.fromJson(jsonString, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return list;
	}

	protected static String toJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

}
