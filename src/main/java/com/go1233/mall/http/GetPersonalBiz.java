/*
 * Requests a paged customization list for the home screen, filtered by profile data kept in shared
 * preferences. request puts act, an optional "field" array built from the UserSelectBean stored
 * under "user_select_bean_two", and a pagination of COUNT items per page, then posts. getStatus
 * turns the bean into SignField entries, and getSelectedGoods encodes its category and brand
 * selections. The reply is parsed into PersonalBeanResp items for the listener.
 */
package com.go1233.mall.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.bean.Pagination;
import com.go1233.bean.SelectBeanResp;
import com.go1233.bean.SignField;
import com.go1233.bean.UserSelectBean;
import com.go1233.bean.resp.PersonalBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonalBiz extends HttpBiz {

	/**
	 * Page size used for every request from this class.
	 */
	public static final int COUNT = 5;

	private GetPersonalListener listener;

	public GetPersonalBiz(Context mContext, GetPersonalListener listener) {
		super(mContext);
		this.listener = listener;
	}


	public void request(int act, int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("act", act);
			// When nothing is stored under this key the "field" entry is omitted, and only act and
			// pagination are sent.
			Object object = DaoSharedPreferences.getInstance().getObject(
					"user_select_bean_two");
			if (Helper.isNotNull(object)) {
				// The stored object must be a UserSelectBean; any other type makes this cast
				// throw.
				UserSelectBean user = (UserSelectBean) object;
				if (Helper.isNotNull(user)) {
					jsonObject.put("field", getStatus(user));
				}
			}
			jsonObject
					.put("pagination", new Pagination(page, COUNT).toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/home/customization/list", jsonObject);
	}

	/**
	 * Entry 10 always carries user.status. Status 3 or 4 adds entries 9 (user.time) and 14
	 * (baby_sex as text), status 2 adds entry 15 (user.time), and a non-null user.id list adds
	 * entry 20. For example, status 2 with a selection list yields three entries: 10, 15, 20.
	 */
	private JSONArray getStatus(UserSelectBean user) {
		ArrayList<SignField> fields = new ArrayList<SignField>();
		SignField state = new SignField();
		state.id = "10";
		state.value =user.status;
		fields.add(state);

		if (3 == user.status || 4 == user.status) {
			SignField born_on = new SignField();
			born_on.id = "9";
			born_on.value = user.time;
			fields.add(born_on);
			
			SignField baby_sex = new SignField();
			baby_sex.id = "14";
			baby_sex.value = user.baby_sex +"";
			fields.add(baby_sex);
		} else if (2 == user.status) {
				SignField expect_on = new SignField();
				expect_on.id = "15";
				expect_on.value =user.time;
				fields.add(expect_on);
		}

		if (Helper.isNotNull(user.id)) {
			SignField category_list = new SignField();
			category_list.id = "20";
			category_list.value = getSelectedGoods(user.id);
			fields.add(category_list);
		}

		JSONArray array = new JSONArray();
		try {
			for (SignField field : fields) {
				array.put(field.toJson());
			}
			// If a toJson call throws, the array built so far is returned, so the remaining fields
			// are dropped.
			return array;
		} catch (JSONException e) {
		}

		return array;
	}

		
	/**
	 * Each SelectBeanResp becomes {"cat_id": ..., "brand_id": [...]}. An entry whose put throws is
	 * skipped rather than failing the whole list.
	 */
	public JSONArray getSelectedGoods(List<SelectBeanResp> dataList){
		  JSONArray sArray = new JSONArray();
		  for (SelectBeanResp selectBeanResp : dataList) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("cat_id", selectBeanResp.cat_id);
				
				JSONArray jsonArray = new JSONArray();
				for(String id : selectBeanResp.brand_id){
					jsonArray.put(id);
				}
				jsonObject.put("brand_id", jsonArray);
				sArray.put(jsonObject);
			} catch (JSONException e) {
			}
		}
		return sArray;
	}

	@Override
	public void onResponse(String response, int requestCode) {
		List<PersonalBeanResp> personalBeanResps = parseList(response,
				new TypeToken<List<PersonalBeanResp>>() {
				}.getType());

		if (Helper.isNotNull(listener)) {
			// A null parse result is reported through onFail with the text_no_wifi string and code
			// 0, the same callback used for transport failures.
			if (Helper.isNull(personalBeanResps)) {
				listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
			} else {
				listener.onSuccess(personalBeanResps);
			}
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(listener)) {
			listener.onFail(msg, responseCode);
		}
	}

	public interface GetPersonalListener {
		void onSuccess(List<PersonalBeanResp> personalBeanResps);

		void onFail(String msg, int responseCode);
	}

}
