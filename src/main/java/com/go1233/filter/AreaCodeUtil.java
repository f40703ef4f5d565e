/*
 * Loads a region hierarchy from the bundled region.json asset and turns parts of it into AreaInfo
 * lists. The first getInstance call reads and parses the whole file into a static JSONObject.
 * getProvinces decodes the "provinces" array once and caches it. getAreaInfos decodes the array
 * stored under a given parent id on every call. Both methods convert JSON text back into objects
 * with Gson.
 */
package com.go1233.filter;

import android.content.Context;
import android.util.Log;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.AreaInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaCodeUtil {
	private static final String TAG = "AreaCodeUtil";

	/**
	 * Parsed once per process by the constructor and shared by the singleton's methods.
	 */
	private static JSONObject mAreajsonObject;

	public static AreaCodeUtil mInstance;

	private AreaCodeUtil(Context context) {
		initAreaData(context);
	}
	//懒加载的单例对象
	public static AreaCodeUtil getInstance(Context context){
		// Not synchronized: the first caller's context loads the data, and later contexts are
		// ignored.
		if(mInstance==null){
			mInstance = new AreaCodeUtil(context);
		}
		return mInstance;
	}

	/**
	 * 初始化assets里面的省的json文件数据
	 * 
	 * @param context
	 */
	private static void initAreaData(Context context) {
		InputStream stream = null;
		// If reading or parsing fails, mAreajsonObject stays unset. Read errors are dropped
		// silently, while parse errors are logged.
		try {
			stream = context.getAssets().open("region.json");
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			byte[] buf = new byte[1024 * 4];
			int count = 0;
			// read returns -1 at end of stream; each chunk adds only the bytes actually read, and
			// the whole is decoded at once, so no character is cut at a chunk's edge.
			while ((count = stream.read(buf)) != -1) {
				sb.write(buf, 0, count);
			}
			// The assembled bytes are decoded as UTF-8 before JSON parsing.
			mAreajsonObject = new JSONObject(sb.toString("UTF-8"));
		} catch (IOException e) {
		} catch (JSONException e) {
			Log.e(TAG,e.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Cache for getProvinces. An empty province array keeps it empty, so that array is parsed
	 * again on every call.
	 */
	private List<AreaInfo> mProvinceInfos = new ArrayList<AreaInfo>();

	// 获取所有省份
	public List<AreaInfo> getProvinces() {
		if (mProvinceInfos.isEmpty()) {
			mProvinceInfos = parseList(mAreajsonObject.opt("provinces")
					.toString(), new TypeToken<List<AreaInfo>>() {
			}.getType());
		}
		return mProvinceInfos;
	}

	/**
	 * parentId is used directly as a top-level key of the JSON. If the key is missing, the result
	 * is an empty list.
	 */
	public List<AreaInfo> getAreaInfos(String parentId) {
		List<AreaInfo> areaInfos = new ArrayList<AreaInfo>();
		if (mAreajsonObject.opt(parentId) != null) {
			areaInfos = parseList(mAreajsonObject.opt(parentId).toString(),
					new TypeToken<List<AreaInfo>>() {
					}.getType());
		}
		return areaInfos;
	}

	/**
	 * Returns null when the text is not valid JSON for cls.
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
	 * On a syntax error the empty list created above is returned.
	 */
	protected static <T> List<T> parseList(String jsonString, Type type) {
		List<T> list = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			list = gson.fromJson(jsonString, type);
		} catch (JsonSyntaxException e) {
			Log.e(TAG, e.getMessage());
		}
		return list;
	}
}
