/*
 * Shows the mother-and-baby hub screen. Each of four image entries records an analytics event and
 * then opens its matching screen, and a back view closes this screen. One shared click listener,
 * attached to all five views in initViews, dispatches on the clicked view's id. The four entries
 * differ only in the label string put into the event map and in the target activity class.
 */
package com.go1233.encyclopedia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.know.ui.CanDoActivity;
import com.go1233.know.ui.CanEatActivity;
import com.go1233.know.ui.CourseActivity;
import com.go1233.know.ui.VaccineRemindActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 母婴世界界面
 */
public class MaternalAndChildWorldActivity extends AppActivity {

	/**
	 * Every entry logs under the same event id and the same map key, so the label value is the
	 * only thing that tells the four entries apart in the analytics data. The event is sent before
	 * the new activity starts.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mc_yunyubaike_iv:
				Map<String, String> map = new HashMap<String, String>();
				map.put(getString(R.string.text_maternal_child_go_number), "孕育百科");
				MobclickAgent.onEvent(MaternalAndChildWorldActivity.this, getString(R.string.text_maternal_child_go), map);
				startIntent(CourseActivity.class);
				break;
			case R.id.mc_nengbunengchi_iv:
				map = new HashMap<String, String>();
				map.put(getString(R.string.text_maternal_child_go_number), "能不能吃");
				MobclickAgent.onEvent(MaternalAndChildWorldActivity.this, getString(R.string.text_maternal_child_go), map);
				startIntent(CanEatActivity.class);
				break;
			case R.id.mc_nengbunengzhu_iv:
				map = new HashMap<String, String>();
				map.put(getString(R.string.text_maternal_child_go_number), "能不能住");
				MobclickAgent.onEvent(MaternalAndChildWorldActivity.this, getString(R.string.text_maternal_child_go), map);
				startIntent(CanDoActivity.class);
				break;
			case R.id.mc_yimiaotixing_iv:
				map = new HashMap<String, String>();
				map.put(getString(R.string.text_maternal_child_go_number), "疫苗提醒");
				MobclickAgent.onEvent(MaternalAndChildWorldActivity.this, getString(R.string.text_maternal_child_go), map);
				startIntent(VaccineRemindActivity.class);
				break;
			case R.id.mc_tv_back:
				// No real key press happens here, so -1 and null are passed; doBack ignores both
				// and just finishes.
				doBack(-1, null);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initializationData so that later view lookups, such as those in
		// initViews, find the inflated views.
		setContentView(R.layout.activity_maternal_and_child_world);
		initializationData();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.mc_yunyubaike_iv).setOnClickListener(onClickListener);
		findViewById(R.id.mc_nengbunengchi_iv).setOnClickListener(onClickListener);
		findViewById(R.id.mc_nengbunengzhu_iv).setOnClickListener(onClickListener);
		findViewById(R.id.mc_yimiaotixing_iv).setOnClickListener(onClickListener);
		findViewById(R.id.mc_tv_back).setOnClickListener(onClickListener);
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}

	/**
	 * 启动activity
	 */
	public void startIntent(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

}
