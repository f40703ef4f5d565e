/*
 * Looks up the activity type attached to an order number, along with its group id and share data.
 * request posts the order number and client version info. onResponse reads act_type, share and
 * act_data.group_id with strict getters and passes them to onResponeOk. Parse errors go straight
 * to onResponeFail rather than through onFailure, with the HTTP state code as the error code.
 */
package com.go1233.order.http;

import android.content.Context;

import com.go1233.bean.req.VersionInfoBeanReq;
import com.go1233.bean.resp.ShareBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsActionType extends HttpBiz {

	public GetGoodsActionType(Context context, GetGoodsActionTypeListener l) {
		super(context);
		mListener = l;
	}

	public void request(String order_sn) {
		JSONObject params = new JSONObject();
		try {
			params.put("order_sn", order_sn);
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/activity/type", params);
	}

	@Override
	public void onResponse(String resp, int stateCode) {
		// An empty body fires no callback. getInt, getString and getJSONObject throw on a missing
		// key. So act_type, share and act_data.group_id must all be present, or the failure callback
		// fires.
		if (Helper.isNotEmpty(resp)) {
			try {
				JSONObject jsonObject = new JSONObject(resp);
				int act_type = jsonObject.getInt("act_type");
				ShareBeanResp shareBeanResp = parse(
						jsonObject.getString("share"), ShareBeanResp.class);
				JSONObject json = jsonObject.getJSONObject("act_data");
				// For a body with act_type 2 and act_data {"group_id":15}, onResponeOk receives 2,
				// 15 and the parsed share bean.
				int group_id = json.getInt("group_id");

				if (Helper.isNotNull(mListener)) {
					mListener.onResponeOk(act_type, group_id, shareBeanResp);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// The listener check is repeated here because parsing runs whether or not a
				// listener is set.
				if (Helper.isNotNull(mListener)) {
					mListener.onResponeFail(e.getMessage(), stateCode);
				}
			}
		}
	}

	@Override
	public void onFailure(String msg, int errCode, int stateCode) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, errCode);
		}
	}

	private GetGoodsActionTypeListener mListener;

	public interface GetGoodsActionTypeListener {
		void onResponeOk(int act_type, int group_id, ShareBeanResp shareBeanResp);

		void onResponeFail(String msg, int errCode);
	}

}
