/*
 * Shows the detail of one vaccine. It reads the VaccineItem passed in the intent and shows its
 * title and completion icon at once. It then fetches the detail from the server and shows only the
 * text sections that are not empty. Tapping the status icon sends a complete or cancel request. On
 * success it flips the item's status and icon and sets RESULT_OK so the opening screen can
 * refresh. initialize writes to views that findView looks up, so it relies on findView having run
 * first.
 */
package com.go1233.know.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.VaccineItem;
import com.go1233.know.http.GetVaccineDetailBiz;
import com.go1233.know.http.VaccineCompleteBiz;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 疫苗详情
 *
 */
public class VaccineDetailActivity extends BaseProgressActivity implements View.OnClickListener {

	/**
	 * Each text view pairs with a container view ending in Ll. setContent hides the whole
	 * container when the matching text is empty.
	 */
	private TextView mTitleTv;
	private ImageView mVaccineStatusImg;
	private TextView mVaccineEffectTv;
	private View mVaccineEffectLl;
	private TextView mVaccineNoticeTv;
	private View mVaccineNoticeLl;
	private TextView mVaccineTabooTv;
	private View mVaccineTabooLl;
	private TextView mVaccineHintTv;
	private View mVaccineHintLl;
	
	/**
	 * A new instance replaces this one on every getVaccineHome call, including calls from reLoad.
	 */
	private GetVaccineDetailBiz mGetVaccineDetailBiz;
	/**
	 * The item from the intent. Its baby_status decides the icon and which request joinVaccine
	 * sends, and it is changed in place after a successful toggle.
	 */
	private VaccineItem mVaccineItem;
	/**
	 * Built on the first tap of the status icon, then reused for later taps.
	 */
	private VaccineCompleteBiz mVaccineCompleteBiz;

	/* (non-Javadoc)
	 * @see com.go1233.activity.base.BaseProgressActivity#onCreate(android.os.Bundle, java.lang.String)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState, String TAG) {
		// Sets the layout whose ids findView looks up.
		setContentView(R.layout.vaccine_detail_activity);
		PushAgent.getInstance(this).onAppStart();
	}

	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The page name here is the simple class name, the same key that onPageEnd uses in
		// onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);

		// Each analytics SDK resumed here is paused by a matching call in onPause.
		StatService.onResume( this );
		TCAgent.onResume( this );
		com.tencent.stat.StatService.onResume( this );
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);

		StatService.onPause( this );
		TCAgent.onPause( this );
		com.tencent.stat.StatService.onPause( this );
	}


	/* (non-Javadoc)
	 * @see com.go1233.activity.base.BaseProgressActivity#findView()
	 */
	@Override
	protected void findView() {
		super.findView();
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mVaccineStatusImg = (ImageView) findViewById(R.id.vaccine_status);
		// The status image is the only click target, and onClick routes it to joinVaccine.
		mVaccineStatusImg.setOnClickListener(this);
		
		mVaccineEffectTv = (TextView) findViewById(R.id.vaccine_effect_tv);
		mVaccineEffectLl = findViewById(R.id.vaccine_effect_ll);
		
		mVaccineNoticeTv = (TextView) findViewById(R.id.vaccine_notice_tv);
		mVaccineNoticeLl = findViewById(R.id.vaccine_notice_ll);
		
		mVaccineTabooTv = (TextView) findViewById(R.id.vaccine_taboo_tv);
		mVaccineTabooLl = findViewById(R.id.vaccine_taboo_ll);
		
		mVaccineHintTv = (TextView) findViewById(R.id.vaccine_hint_tv);
		mVaccineHintLl = findViewById(R.id.vaccine_hint_ll);
		
	}
	
	/* (non-Javadoc)
	 * @see com.go1233.activity.base.BaseProgressActivity#initialize()
	 */
	@Override
	protected void initialize() {
		//获取传递过来的VaccineItem对象
		mVaccineItem = getIntent().getParcelableExtra("extra:vaccine_item");
		// When no item was passed, the title and icon keep their layout defaults.
		if (mVaccineItem!=null) {
			 mTitleTv.setText(mVaccineItem.title);
			 
			 if (mVaccineItem.baby_status == 2) {//是完成状态
				 mVaccineStatusImg.setImageResource(R.drawable.vaccine_detail_complete_ic);
			} else {
				// Any status other than 2 shows the cancel icon, for example 1 after a cancel in
				// joinVaccine.
				mVaccineStatusImg.setImageResource(R.drawable.vaccine_detail_cancel_ic);
			}
			 
		}
		// The detail fetch starts after the header is filled and uses the passed item's id.
		getVaccineHome();
	}

	//获取疫苗详情
	private void getVaccineHome() {
		
		mGetVaccineDetailBiz = new GetVaccineDetailBiz(this, new GetVaccineDetailBiz.OnGetVaccineDetailListener(){

			@Override
			public void onResponeOk(VaccineItem vaccineDetail) {
				// The sections are filled from the server's response object, not from the item
				// passed in the intent.
				dismissProgress();
				setContent(vaccineDetail);
			}

			@Override
			public void onResponeFail(String msg, int code) {
				ToastUtil.show(VaccineDetailActivity.this, msg);
				// Only these two exact messages count as a connection failure and go to
				// connectFail. Any other message only hides the progress after the toast.
				if (msg.equals("\u8fde\u63a5\u8d85\u65f6")||msg.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc")) {
					connectFail();
				} else {
					dismissProgress();
				}
				
			}});
		mGetVaccineDetailBiz.request(mVaccineItem.id);
		
		// Progress is shown after the request is sent, and both callbacks remove it.
		showProgress();

	}
	
	
	
	//设置内容
	protected void setContent(VaccineItem vaccineDetail) {
		//副作用
		if (!TextUtils.isEmpty(vaccineDetail.side_effect)) {
			// Each of the four blocks follows the same rule. Text that is null or empty
			// (TextUtils.isEmpty is true for both) sets the container to GONE, so it takes no
			// space. This also hides a block again if a later response has no text for it.
			mVaccineEffectTv.setText(vaccineDetail.side_effect);
			mVaccineEffectLl.setVisibility(View.VISIBLE);
		} else {
			mVaccineEffectLl.setVisibility(View.GONE);
		}
		
		//注意事项
		if (!TextUtils.isEmpty(vaccineDetail.notice)) {
			mVaccineNoticeTv.setText(vaccineDetail.notice);
			mVaccineNoticeLl.setVisibility(View.VISIBLE);
		} else {
			mVaccineNoticeLl.setVisibility(View.GONE);
		}
		
		//禁忌
		if (!TextUtils.isEmpty(vaccineDetail.taboo)) {
			mVaccineTabooTv.setText(vaccineDetail.taboo);
			mVaccineTabooLl.setVisibility(View.VISIBLE);
		} else {
			mVaccineTabooLl.setVisibility(View.GONE);
		}
		
		//提示
		if (!TextUtils.isEmpty(vaccineDetail.hint)) {
			mVaccineHintTv.setText(vaccineDetail.hint);
			mVaccineHintLl.setVisibility(View.VISIBLE);
		} else {
			mVaccineHintLl.setVisibility(View.GONE);
		}
		
	}



	/*点击事件处理
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the status icon is handled; any other id is ignored.
		switch (v.getId()) {
		
		//完成打开按钮
		case R.id.vaccine_status:
			joinVaccine();
			break;

		default:
			break;
		}
		
	}


	//完成打开按钮处理
	private void joinVaccine() {
		
		// Created lazily so the listener is set up once and shared by later taps.
		if (mVaccineCompleteBiz==null) {
			mVaccineCompleteBiz = new VaccineCompleteBiz(this, new VaccineCompleteBiz.OnVaccineListener(){

				@Override
				public void onResponeOk() {
					dismissProgressDialog();
					
					// Success flips the local status. For example, status 0 sends complete(), then
					// becomes 2 with the complete icon, and the next tap sends cancel() and sets
					// it to 1.
					if (mVaccineItem.baby_status == 2) {//是完成状态
						mVaccineItem.baby_status = 1;
						mVaccineStatusImg.setImageResource(R.drawable.vaccine_detail_cancel_ic);
					} else {
						mVaccineItem.baby_status = 2;
						mVaccineStatusImg.setImageResource(R.drawable.vaccine_detail_complete_ic);
					}
					// VaccineRemindActivity re-requests its list when it gets this result with its
					// detail request code.
					setResult(RESULT_OK);
				}

				@Override
				public void onResponeFail(String msg, int code) {
					ToastUtil.show(VaccineDetailActivity.this, msg);
					dismissProgressDialog();
				}});
		}
		// A completed item (2) is cancelled, and any other status is completed. The status changes
		// only in onResponeOk, so a failed request leaves the icon and status as they were.
		if (mVaccineItem.baby_status == 2) {
			mVaccineCompleteBiz.cancel(mVaccineItem.id);
		}else{
			
			mVaccineCompleteBiz.complete(mVaccineItem.id);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.go1233.activity.base.BaseProgressActivity#reLoad()
	 */
	@Override
	protected void reLoad() {
		 // Retries the whole detail fetch.
		 getVaccineHome();
	}

}
