/*
 * Shows the vaccine reminder list with a header giving the time to the next vaccine. One home
 * request fills both the header text and the adapter's list. Tapping a row opens
 * VaccineDetailActivity with that item and a request code. When the detail screen returns
 * RESULT_OK, the home data is requested again. The header's birthday image opens MyStateActivity.
 */
package com.go1233.know.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.VaccineHome;
import com.go1233.bean.VaccineItem;
import com.go1233.know.adapter.VaccineAdapter;
import com.go1233.know.http.GetVaccineHomeBiz;
import com.go1233.setting.ui.MyStateActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 疫苗提醒主activity
 * 
 *
 */
public class VaccineRemindActivity extends BaseProgressActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Lives in the inflated header view, not in the activity layout.
	 */
	private TextView  mNextVaccineTv;
	private ListView mListView;
	/**
	 * Created by the first getVaccineHome call and reused by reLoad and onActivityResult.
	 */
	private GetVaccineHomeBiz mGetVaccineHomeBiz;
	private VaccineAdapter mAdapter;
	
	/* (non-Javadoc)
	 * @see com.go1233.activity.base.BaseProgressActivity#onCreate(android.os.Bundle, java.lang.String)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState, String TAG) {
		setContentView(R.layout.vaccine_remind_activity);
		PushAgent.getInstance(this).onAppStart();
	}

	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);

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
		// Inflated with no parent because it is added to the list as a header, not to the content
		// view.
		View top = getLayoutInflater().inflate(R.layout.vaccine_top, null);
		mNextVaccineTv = (TextView) top.findViewById(R.id.leave_next_vaccine_tv);
		
		View view = top.findViewById(R.id.modify_birthday_img);
		view.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.xlist);
		// The false flag makes the header unselectable. Header rows still count in positions, and
		// getItemAtPosition skips them through the list's header wrapper.
		mListView.addHeaderView(top, null, false);
		
		// The adapter is set after the header is added, since older Android versions reject
		// addHeaderView once an adapter is set.
		mAdapter = new VaccineAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	
	
	
	/* (non-Javadoc)
	 * @see com.go1233.activity.base.BaseProgressActivity#initialize()
	 */
	@Override
	protected void initialize() {
		getVaccineHome();
	}

	//获取疫苗履历
	private void getVaccineHome() {
		if (mGetVaccineHomeBiz==null) {
			mGetVaccineHomeBiz = new GetVaccineHomeBiz(this, new GetVaccineHomeBiz.OnGetVaccineHomeListener(){

				@Override
				public void onResponeOk(VaccineHome vaccineHome) {
					dismissProgress();
					// The server's next_vaccine_timespan is placed into the next_vaccine_warn
					// format string.
					mNextVaccineTv.setText(getString(R.string.next_vaccine_warn, vaccineHome.next_vaccine_timespan));
					// Replaces the adapter's rows with the vaccine_status list from this response.
					mAdapter.setDataSource(vaccineHome.vaccine_status);
				}

				@Override
				public void onResponeFail(String msg, int code) {
					ToastUtil.show(VaccineRemindActivity.this, msg);
					// Uses the same exact-message test as the detail screen. These two messages go
					// to connectFail, and any other message just hides the progress.
					if (msg.equals("\u8fde\u63a5\u8d85\u65f6")||msg.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc")) {
						connectFail();
					} else {
						dismissProgress();
					}
					
				}});
		}
		
		mGetVaccineHomeBiz.request();
		showProgress();
	}



	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_birthday_img:
			//请宝宝状态
			Bundle bundle = new Bundle();
			// Passes a come_from marker so MyStateActivity receives which screen opened it.
			bundle.putString("extra:come_from", "extra:from_vaccine");
			startIntent(MyStateActivity.class, bundle);
			break;

		default:
			break;
		}
		
	}

	/* (non-Javadoc)
	 * @see com.go1233.activity.base.BaseProgressActivity#reLoad()
	 */
	@Override
	protected void reLoad() {
		getVaccineHome();
	}



	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击进入疫苗详情
		VaccineItem item = (VaccineItem) parent.getItemAtPosition(position);
		
		// Uses the same key that VaccineDetailActivity reads in initialize.
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra:vaccine_item", item);
		startActivityForResult(VaccineDetailActivity.class, bundle, ActivityRequestCode.VACCINE_DETAIL);
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen sets RESULT_OK only after a successful toggle. Going back without a
		// change returns Android's default RESULT_CANCELED, so nothing reloads.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			
			//疫苗详情页面改变
			case ActivityRequestCode.VACCINE_DETAIL:
				// Calls request directly, so unlike getVaccineHome no progress is shown during
				// this refresh.
				mGetVaccineHomeBiz.request();
				break;
			
			}
			break;
		}
	}
	
	

}
