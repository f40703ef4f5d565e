/*
 * Shows a paged list of CanDoItems for one category passed as extra:can_eat, with a search header
 * above the list. getCanEatList requests page pageNo for the category's cat_id. Each non-empty
 * page is appended to mCanDoItems and advances pageNo, while an empty page turns off load-more.
 * Pull-to-refresh and reLoad both go through onRefresh, which resets to page 1 and clears the
 * items before requesting. Load-more just requests the current pageNo.
 */
package com.go1233.know.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.CollectionUtil;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanDoItem;
import com.go1233.bean.CanEat;
import com.go1233.bean.CanType;
import com.go1233.know.adapter.CanDoAdapter;
import com.go1233.know.http.GetCanDoListBiz;
import com.go1233.know.http.GetCanEatListBiz;
import com.go1233.widget.xlistview.XListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 哪些能做列表界面
 */
public class CanDoListActivity extends BaseProgressActivity implements View.OnClickListener,XListView.IXListViewListener{


	private GetCanDoListBiz mGetCanDoListBiz;
	private TextView mTitleTv;
	private CanEat mCanEat;
	private CanDoAdapter mAdapter;
	private GetCanEatListBiz mGetCanEatListBiz;
	private XListView mXListView;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page, so after a
	 * failure the next load-more asks for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Holds every page loaded since the last refresh. The adapter receives this same list after
	 * each successful response.
	 */
	private List<CanDoItem> mCanDoItems = new ArrayList<CanDoItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState, String clsName) {
		setContentView(R.layout.can_eat_list_activity);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void findView() {
		super.findView();
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		
		View listTopView = getLayoutInflater().inflate(R.layout.can_eat_list_top, null);
		listTopView.findViewById(R.id.search_rl).setOnClickListener(this);
		
		mXListView = (XListView) findViewById(R.id.xlist);
		// The header is added as not selectable, so it does not act as a list item. The search row
		// inside it handles taps through its own listener.
		mXListView.addHeaderView(listTopView, null, false);
		mAdapter = new CanDoAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setXListViewListener(this);
	}
	
	@Override
	protected void initialize() {
		mCanEat = getIntent().getParcelableExtra("extra:can_eat");
		if(mCanEat != null) {
			mTitleTv.setText(mCanEat.title);
		}
		getCanEatList();
		showProgress();
	}
	
	private void getCanEatList() {
		if(mGetCanEatListBiz == null) {
			mGetCanDoListBiz = new GetCanDoListBiz(new GetCanDoListBiz.OnGetCanDoListListener() {
				@Override
				public void onResponeOk(List<CanDoItem> canDos) {
					// Example: two pages of 10 move pageNo from 1 to 2 to 3; page 3 comes back
					// empty, so the no-more toast shows and load-more is disabled. An empty first
					// page only disables load-more, with no toast.
					if(CollectionUtil.isEmpty(canDos)) {
						if(pageNo > 1) {
							ToastUtil.show(CanDoListActivity.this, getString(R.string.no_more));
						}
						mXListView.setEnableLoadMore(false);
					}else {
						pageNo++;
						mCanDoItems.addAll(canDos);
					}
					// The adapter is updated even after an empty page, so a refresh that returns
					// nothing shows the cleared list.
					mAdapter.setDataSource(mCanDoItems);
					onStopLoad();
					dismissProgress();
				}
				
				@Override
				public void onResponeFail(String msg, int code) {
					ToastUtil.show(CanDoListActivity.this, msg);
					// Both the refresh and load-more indicators are stopped before the failure
					// branch, so neither stays visible.
					onStopLoad();
					if(msg.equals("连接超时") || msg.equals("无法连接到网络")) {
						connectFail();
					}else {
						dismissProgress();
					}
				}
			});
		}
		mGetCanDoListBiz.getCanDo(mCanEat.cat_id, pageNo);
	}
	
	private void onStopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_rl:
			// Passes the incoming extras on, with the can-do type the search screen reads.
			Bundle bundle = getIntent().getExtras();
			bundle.putInt("extra:can_type", CanType.CAN_DO.getCanType());
			startIntent(CanSearchActivity.class, bundle);
			break;
		}
	}
	
	@Override
	protected void reLoad() {
		onRefresh();
		showProgress();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		TCAgent.onResume(this);
		com.tencent.stat.StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		TCAgent.onPause(this);
		com.tencent.stat.StatService.onPause(this);
	}

	@Override
	public void onRefresh() {
		// Load-more is turned back on first, because an earlier empty page may have disabled it.
		mXListView.setEnableLoadMore(true);
		pageNo = 1;
		mCanDoItems.clear();
		getCanEatList();
	}

	@Override
	public void onLoadMore() {
		getCanEatList();
	}

}
