package com.go1233.community.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.bean.resp.MessageModule;
import com.go1233.common.CommonMethod;
import com.go1233.common.SmileUtils;
import com.go1233.community.adapter.MsgListviewAdapter;
import com.go1233.community.http.MsgBiz;
import com.go1233.easemob.ui.ChatActivity;
import com.go1233.interfaces.ReadMessageCountInterface;
import com.go1233.lib.help.Helper;

import java.util.List;

/**
 * 消息中心页面
 */
public class MsgActivity extends LoadActivity {
	private ImageView loadAnim;
	private ListView lv_content;
	private MsgBiz msgBiz;
	/**
	 * This request code is used for every screen opened from the list. A RESULT_OK result with it
	 * reloads the list.
	 */
	private final int CODE=11;
	private MsgListviewAdapter adapter;
	private List<MessageModule> messageModuleList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		initializationData();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (App.getInstance().isLogined()) {
			// The listener is registered only while visible and logged in. onPause clears it, so
			// updates stop once the activity leaves the foreground.
			App.getInstance().setmReadMessageCountInterface(mReadMessageCountInterface);
		}
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	App.getInstance().setmReadMessageCountInterface(null);
    }
    

	@Override
	protected void initViews() {
		lv_content=(ListView) findView(R.id.msg_lv);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.text_message_center));
		findView(R.id.iv_share_img).setVisibility(View.INVISIBLE);
		findView(R.id.tv_back).setOnClickListener(onClickListener);
	}
	//消息接口,改变消息界面未读消息数量
   ReadMessageCountInterface mReadMessageCountInterface=new ReadMessageCountInterface() {
	@Override
	public void chageView() {
		// The callback is forwarded to the handler, so the list is changed on the thread that
		// created the activity.
		handle.sendEmptyMessage(0);
	}
};

Handler handle=new Handler(){

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if(Helper.isNotNull(adapter)&&Helper.isNotNull(messageModuleList)){
				for(int i=0;i<messageModuleList.size();i++){
					// Only the chat entry is updated, matched by its localized module name.
					if(Helper.equalString(messageModuleList.get(i).getType_name(), getResources().getString(R.string.text_messagemodule_name), true)){
						messageModuleList.get(i).setUnread_cnt(App.getInstance().getMessagesCount());
						if(App.getInstance().getMessagesCount()!=0&&App.getInstance().getMessages().get(App.getInstance().getMessagesCount()-1).getBody() instanceof TextMessageBody){
							// The newest chat message is the last one: with a count of 5 it sits
							// at index 4. Its body is cast to TextMessageBody, so it must be a
							// text message.
							TextMessageBody textMessageBody=(TextMessageBody) App.getInstance().getMessages().get(App.getInstance().getMessagesCount()-1).getBody();
							Spannable span = SmileUtils.getSmiledText(MsgActivity.this, textMessageBody.getMessage());
							if(Helper.isNotNull(span.toString())){
								messageModuleList.get(i).setLatest_content(span.toString());
							messageModuleList.get(i).setLatest_time(CommonMethod.getStrTime(App.getInstance().getMessages().get(App.getInstance().getMessagesCount()-1).getMsgTime()));}
							}
						 // The matched chat entry is moved to the front of the list.
						 MessageModule mm=messageModuleList.get(i);
						 messageModuleList.remove(mm);
						 messageModuleList.add(0, mm);
					}
				}
		       // The adapter receives the reordered list after the loop.
		       adapter.setData(messageModuleList);
			}
			break;

		default:
			break;
		}
	}
	
};


	/**
	 * The biz object and its listener are built once and reused on every reload.
	 */
	public void initData() {
		if(Helper.isNull(msgBiz)){
		msgBiz = new MsgBiz(this, new MsgBiz.OnMsgListener() {
			@Override
			public void onResponeOk(List<MessageModule> messageModuleList) {
				// A null list shows the empty state instead of the list.
				if(Helper.isNotNull(messageModuleList)){
					clearLoadAnim(lv_content,loadAnim);
					// A local chat entry with type id 2 is built on each response and merged into
					// the server modules.
					MessageModule mm=new MessageModule();
				    mm.setType_logo(getResources().getString(R.string.text_messagemodule_img));
				    mm.setType_name(getResources().getString(R.string.text_messagemodule_name));
					mm.setType_id(2);
					mm.setUnread_cnt(App.getInstance().getMessagesCount());
					if(App.getInstance().getMessagesCount()!=0){
					if(App.getInstance().getMessages().get(App.getInstance().getMessagesCount()-1).getBody() instanceof TextMessageBody){
					TextMessageBody textMessageBody=(TextMessageBody) App.getInstance().getMessages().get(App.getInstance().getMessagesCount()-1).getBody();
					Spannable span = SmileUtils.getSmiledText(MsgActivity.this, textMessageBody.getMessage());
					if(Helper.isNotNull(span.toString())){
					mm.setLatest_content(span.toString());
					mm.setLatest_time(CommonMethod.getStrTime(App.getInstance().getMessages().get(App.getInstance().getMessagesCount()-1).getMsgTime()));}}
					// With unread chat messages, the entry goes to the front of the list.
					messageModuleList.add(0,mm);}
					MsgActivity.this.messageModuleList=messageModuleList;
					// With no chat messages, the same entry is appended at the end instead.
					if(App.getInstance().getMessagesCount()==0){
					messageModuleList.add(mm);
					}
					adapter=new MsgListviewAdapter(MsgActivity.this, messageModuleList);
					lv_content.setAdapter(adapter);
				}else{
					noDataLoadAnim(lv_content, loadAnim);
				}
				
			}

			@Override
			public void onResponeFail(String msg,int responseCode) {
				noDataLoadAnim(lv_content, loadAnim);
				// On failure the list is hidden entirely, not just emptied.
				lv_content.setVisibility(View.GONE);
			}
		});}
		msgBiz.request();
	}

	@Override
	protected void reload() {
		noNetReload();
		// Item clicks are enabled only after the first reload.
		lv_content.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	protected void noNetReload() {
		startLoadAnim(lv_content, loadAnim);
		initData();
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK&&requestCode==CODE){
			noNetReload();
		}
	}
	
	/**
	 * 返回按钮单击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if(Helper.isNotNull(messageModuleList)){
				// type_id 2 opens chat and 5 the community messages. Ids 1, 3, 4 and 6 open
				// RedIntegralActivity with that id and the module name as title. Any other id does nothing.
				switch (messageModuleList.get(arg2).getType_id()) {
				case 1:
				    startActivityForResult(new Intent(MsgActivity.this,RedIntegralActivity.class).putExtra("type_id", 1).putExtra("title", messageModuleList.get(arg2).getType_name()), CODE);	
					break;
				case 2:
					// Chat opens only when isLoginedNotLogin returns true.
					if(App.getInstance().isLoginedNotLogin())
					startActivityForResult(new Intent(MsgActivity.this,ChatActivity.class).putExtra("is_msgactivity", 1), CODE);
					break;
				case 3:
					startActivityForResult(new Intent(MsgActivity.this,RedIntegralActivity.class).putExtra("type_id", 3).putExtra("title",messageModuleList.get(arg2).getType_name()) ,CODE);	
					break;
				case 4:
					startActivityForResult(new Intent(MsgActivity.this,RedIntegralActivity.class).putExtra("type_id", 4).putExtra("title", messageModuleList.get(arg2).getType_name()), CODE);	
					break;
				case 6:
					startActivityForResult(new Intent(MsgActivity.this,RedIntegralActivity.class).putExtra("type_id", 6).putExtra("title", messageModuleList.get(arg2).getType_name()), CODE);
					break;
				case MsgBiz.TYPE_COMMUNITY:
					startActivityForResult(new Intent(MsgActivity.this,CommunityDynamicActivity.class), CODE);
					break;
				default:
					break;
				}
			}
		}
	}; 

}
