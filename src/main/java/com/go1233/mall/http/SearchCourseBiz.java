/*
 * Searches courses by keyword one page at a time and returns the matched CourseInfo list to a
 * listener. request wraps the keyword in a FilterInfo with two empty fields, and the page and
 * count in a Pagination. onResponse parses the body as a list, never hands back null, and gives
 * each course a random default image index.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.CourseInfo;
import com.go1233.bean.FilterInfo;
import com.go1233.bean.Pagination;
import com.go1233.common.HttpBiz;
import com.go1233.filter.CourseImgUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 课程搜索
 * 
 *
 */
public class SearchCourseBiz extends HttpBiz {

	private OnSearchCourseListListener mListener;

	public SearchCourseBiz(Context context, OnSearchCourseListListener l) {
		super(context);
		mListener = l;
	}

	public void request(String searchKey, int page, int count) {
		JSONObject json = new JSONObject();
		try {
			json.put("filter", new FilterInfo(searchKey,"","").toJson());
			json.put("pagination", new Pagination(page,count).toJson());
		} catch (JSONException e) {
			LogUtil.error(SearchCourseBiz.class, e.getMessage());
		}

		doPost("Education/?url=/search", json);
	}

	@Override
	public void onResponse(String responseBody, int nowPage) {

		if (mListener != null) {
			List<CourseInfo> list = parseList(responseBody, new TypeToken<List<CourseInfo>>() {}.getType());
			
			if (null==list){
				list = new ArrayList<CourseInfo>();
			}
			
			// 为每门课程随机分配一张默认图片
			for(CourseInfo mInfo:list){
				// The remainder of nextInt() by 43 lies in -42..42, and Math.abs maps it to 0..42.
				// For example, -100 % 43 is -14, which gives index 14.
				mInfo.randImgRes = CourseImgUtil.imgRes[Math.abs(new Random().nextInt() % 43)];
			}
			mListener.onResponeOk(list);
		}

	}

	@Override
	public void onFailure(String error, int code, int nowPage) {
		if (mListener != null) {
			mListener.onResponeFail(error, code);
		}
	}

	public interface OnSearchCourseListListener {
		public void onResponeOk(List<CourseInfo> list);

		public void onResponeFail(String error, int code);
	}
}
