/*
 * Shows one encyclopedia entry as a row of tabs over a pager, one tab per child of the entry
 * passed in the launching intent. getParams_2 reads the entry and the starting tab from the
 * intent. initViews sets the title from the entry and finds the views. reload builds the tab
 * adapter and opens the pager at the requested tab. initViews reads essentiaBeanResp.name, so
 * getParams_2 must have filled that field before it runs.
 */
package com.go1233.encyclopedia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadFragmentActivity;
import com.go1233.bean.resp.EssentiaBeanResp;
import com.go1233.bean.resp.EssentiaChildrenBeanResp;
import com.go1233.encyclopedia.adapter.TabPageIndicatorAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.widget.NoSlideViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * The Activity Of EssentiaContentList.
 * 
 * @Description Get a essentia's Info
 */
public class EssentiaContentListActivity extends LoadFragmentActivity {

	/**
	 * Entry whose children become the tabs; getParams_2 never leaves it null.
	 */
	private EssentiaBeanResp	essentiaBeanResp;

	private TabPageIndicator	indicator;

	private NoSlideViewPager	viewPager;

	private TabPageIndicatorAdapter	adapter;

	/**
	 * Index of the tab to show first; 0 when the intent does not supply it.
	 */
	private int	position;

	public static final String	ESSENTIA_CONTENT	= "essentia_content";

	public static final String	POSITION	= "position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essentia_content_list);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Both extras must be present; if either is missing, neither is read, so the entry falls
		// back to an empty bean and the position stays 0.
		if (Helper.isNotNull(intent) && intent.hasExtra(ESSENTIA_CONTENT)&&intent.hasExtra(POSITION)) {
			essentiaBeanResp = intent.getParcelableExtra(ESSENTIA_CONTENT);
			position=intent.getIntExtra(POSITION, 0);
		}
		if (Helper.isNull(essentiaBeanResp)) {
			// An empty bean lets initViews and reload run without a real entry.
			essentiaBeanResp=new EssentiaBeanResp();
		}
	}

	@Override
	protected void initViews() {
		((TextView)findViewById(R.id.tv_title)).setText(essentiaBeanResp.name);
		indicator = (TabPageIndicator) findView(R.id.tpi_indicator);
		viewPager = (NoSlideViewPager) findView(R.id.vp_pager);
		
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		
	}

	@Override
	protected void reload() {
		// Each child of the entry becomes one page; the support fragment manager holds the page
		// fragments.
		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), Helper.isNull(essentiaBeanResp)?new ArrayList<EssentiaChildrenBeanResp>():essentiaBeanResp.children);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		// Selected only after the adapter and indicator are attached, so the pager has pages to
		// move to and the indicator follows the move.
		viewPager.setCurrentItem(position);
	}
	
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
	
	/**
	 * The back text view goes through doBack with a dummy key code and a null event; doBack
	 * ignores both.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			default:
				break;
			}
		}
	};
}
