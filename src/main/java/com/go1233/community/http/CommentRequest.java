/*
 * Fetches one page of a forum thread's comment floors and parses them for a listener. request
 * fills a URL template with the thread id and page, then post sends it as form pairs, adding
 * msg_id only when one was given. onResponse compares the server's pageCount with the stored page
 * to set hasMore, and turns each threadList entry, with its nested replies, into a CommentFloor. A
 * server-side failure, a parse error or a transport failure each end in onResponeFail.
 */
package com.go1233.community.http;

import com.go1233.bean.CommentFloor;
import com.go1233.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	评论请求
 */
public class CommentRequest extends HttpBiz2{
	/**
	 * -1 means no msg_id, and post then leaves that pair out.
	 */
	private int msg_id = -1;
	/**
	 * Placeholder tokens in the URL template, replaced by the real values in request.
	 */
	private static final String TID = "[tid]";
	private static final String PAGE = "[page]";
	/**
	 * Last requested page, kept so onResponse can tell whether more pages follow.
	 */
	private int page; 
	private OnCommentListener listener;
	
	public CommentRequest(OnCommentListener listener) {
		this.listener = listener;
	}
	
	public CommentRequest(OnCommentListener listener, int msg_id) {
		this.listener = listener;
		this.msg_id = msg_id;
	}
	
	/**
	 *	@param tid 帖子ID 
	 *	@param page 页码 
	 */
	public void request(int tid, int page) {
		this.page = page;
		// Example: tid 42 and page 3 give bbs/index.php?m=native&c=read&tid=42&fid=2&page=3; fid
		// is fixed at 2.
		String request = "bbs/index.php?m=native&c=read&tid="+TID+"&fid=2&page="+PAGE;
		String result = request.replace(TID, String.valueOf(tid)).replace(PAGE, String.valueOf(page));
		post(result);
	}
	
	/**
	 * Sends form pairs rather than a JSON body; _json=1 is always included, and the path goes
	 * through getRawPathUrl before posting.
	 */
	private void post(String url) {
		List<NameValuePair> jsonParams = new ArrayList<NameValuePair>();
		jsonParams.add(new BasicNameValuePair("_json", "1"));
		if (msg_id != -1)
			jsonParams.add(new BasicNameValuePair("msg_id", msg_id+""));
		getHttpManager().doPost(getRawPathUrl(url), jsonParams);
	}
	
	@Override
	public void onResponse(String response, int requestCode) {
		if (listener != null) {
			boolean hasMore = false;
			int floorCount = 0;
			List<CommentFloor> result = new ArrayList<CommentFloor>();
			try {
				JSONObject resultObj = new JSONObject(response);
				if (resultObj.getString("state").equals("success")) {
					JSONObject dataObj = resultObj.getJSONObject("data");
					// Example: pageCount 5 with page 3 sets hasMore; with page 5 it stays false.
					if (dataObj.getInt("pageCount") > page)
						hasMore = true;
					else 
						hasMore = false;
					floorCount = dataObj.getInt("replies");
					JSONArray dataArray = dataObj.getJSONArray("threadList");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject jobj = dataArray.getJSONObject(i);
						CommentFloor floor = new CommentFloor();
						floor.pid = jobj.getInt("pid");
						floor.tid = jobj.getInt("tid");
						floor.user_id = jobj.getInt("user_id");
						floor.iconUrl = jobj.getString("portrait_parent_thumb");
						floor.name = jobj.getString("nickname");
						floor.floor = jobj.getInt("lou");
						floor.type = jobj.getInt("is_LZ");
						floor.commentTime = jobj.getString("created_time");
						floor.descript = jobj.getString("content");
						floor.thumbnailExtraIcon = jobj.getString("img_small");
						floor.extraIcon = jobj.getString("img_big");
						floor.rank_level = jobj.getInt("rank_level");
						JSONObject replyObj = jobj.getJSONObject("reply");
						floor.totalReply = replyObj.getInt("total");
						JSONArray replyArray = replyObj.getJSONArray("list");
						for (int j = 0; j < replyArray.length(); j++) {
							// The array is sized once from the reply list, so a floor whose list
							// is empty keeps replyFloors null.
							if (floor.replyFloors == null)
								floor.replyFloors = new CommentFloor.ReplyFloor[replyArray.length()];
							JSONObject replyJSON = replyArray.getJSONObject(j);
							CommentFloor.ReplyFloor replyFloor = new CommentFloor.ReplyFloor();
							replyFloor.pid = replyJSON.getInt("pid");
							replyFloor.name = replyJSON.getString("nickname");
							replyFloor.replyTime = replyJSON.getString("created_time");
							replyFloor.replyContent = replyJSON.getString("content");
							replyFloor.iconUrl = replyJSON.getString("portrait_parent_thumb");
							replyFloor.type = replyJSON.getInt("is_LZ");
							floor.replyFloors[j] = replyFloor;
						}
						result.add(floor);
					}
				} else {
					// The first element of the message array becomes the text, and optString
					// avoids an exception when that array is empty; the code is always -1.
					listener.onResponeFail(resultObj.getJSONArray("message").optString(0), -1);
					return;
				}
			} catch (JSONException e) {
				// A parse error ends the loop and is reported to the listener as a failure.
				e.printStackTrace();
				listener.onResponeFail(e.getMessage(), -1);
				return;
			} 
			// Called only when state is "success" and every floor parsed.
			listener.onResponeOk(result, hasMore, floorCount);
		}
	}
	
	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (listener != null) {
			listener.onResponeFail(msg, responseCode);
		}
	}
	
	public interface OnCommentListener {
		
		public void onResponeOk(List<CommentFloor> floors, boolean hasMore, int floorCount);
		
		public void onResponeFail(String msg, int responseCode);
	}
}
