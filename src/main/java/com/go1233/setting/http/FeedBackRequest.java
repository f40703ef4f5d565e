/*
 * Sends a feedback message and a contact phone number, together with the app session, and reports
 * the outcome to an OnFeedBackListener. The response callback reads the status object itself, so a
 * reply that arrives normally can still end as a failure.
 */
package com.go1233.setting.http;

import com.go1233.app.App;
import com.go1233.common.HttpBiz2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedBackRequest extends HttpBiz2 {

	public FeedBackRequest(OnFeedBackListener listener) {
		this.listener = listener;
	}

	public void request(String msg_content, String telephone) {
		JSONObject params = new JSONObject();
		try {
			params.put("session", App.getInstance().getSession().toJson());
			// The message and phone are nested in a feedback_detail object rather than placed at
			// the top level of the body.
			JSONObject feedback_detail = new JSONObject();
			feedback_detail.put("msg_content", msg_content);
			feedback_detail.put("telephone", telephone);
			params.put("feedback_detail", feedback_detail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The post goes out even if building params threw, in which case the body holds only the
		// fields added before the error.
		doPost("ECMobile/?url=/user/feedback", params);
	}

	/**
	 * The status object in the body decides the outcome. succeed 0 reports error_desc and
	 * error_code as a failure, and any other value counts as success. If parsing throws, the
	 * exception message goes to onResponeFail.
	 */
	@Override
	public void onResponse(String response, int requestCode) {
		if (listener != null) {
			try {
				JSONObject jobj = new JSONObject(response);
				JSONObject status = jobj.getJSONObject("status");
				int succeed = status.getInt("succeed");
				if (succeed == 0) {
					int error_code = status.getInt("error_code");
					String msg = status.getString("error_desc");
					listener.onResponeFail(msg, error_code);
				} else {
					listener.onResponeOk();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors are reported with code -1 and the exception message as text.
				listener.onResponeFail(e.getMessage(), -1);
			}
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (listener != null) {
			listener.onResponeFail(msg, responseCode);
		}
	}

	OnFeedBackListener listener;

	public interface OnFeedBackListener {
		public void onResponeOk();

		public void onResponeFail(String msg, int code);
	}
}
