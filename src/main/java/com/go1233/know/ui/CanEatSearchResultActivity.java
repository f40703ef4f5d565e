/*
 * Shows paged search results for the key passed as "extra:search_key", reusing the category list's
 * layout and adapter. The key becomes the title and is sent with pageNo to
 * GetCanEatListBiz.searchCanEat. Successful pages accumulate in mCanEatItems, which is handed
 * whole to the adapter after each reply. An empty page turns off load-more, while refresh and
 * reLoad start again from page 1 with an empty list.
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
import com.go1233.bean.CanEatItem;
import com.go1233.know.adapter.CaneatAdapter;
import com.go1233.know.http.GetCanEatListBiz;
import com.go1233.widget.xlistview.XListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class CanEatSearchResultActivity extends BaseProgressActivity implements View.OnClickListener, XListView.IXListViewListener{
	
	private TextView mTitleTv;
	private XListView mXListView;
	private CaneatAdapter mAdapter;
	
	private String mSearchKey;
	private GetCanEatListBiz mGetCanEatListBiz;
	
	/**
	 * Next page to request; it advances only when a page comes back non-empty.
	 */
	private int pageNo = 1;
	private List<CanEatItem> mCanEatItems = new ArrayList<CanEatItem>();
	@Override
    protected void onCreate(Bundle savedInstanceState, String onSaveInstanceStateKey) {
	    setContentView(R.layout.can_eat_list_activity);
	    PushAgent.getInstance(this).onAppStart();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		TCAgent.onResume(this);
		com.tencent.stat.StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		TCAgent.onPause(this);
		com.tencent.stat.StatService.onPause(this);
	}
	@Override
	protected void findView() {
		super.findView();
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		// No header row is added here, so the list starts straight with results.
		mXListView = (XListView) findViewById(R.id.xlist);
		mAdapter = new CaneatAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setXListViewListener(this);
		
	}
	@Override
	protected void initialize() {
		// The key is shown as the title as it is, and the same string is sent with every page
		// request.
		mSearchKey =  getIntent().getStringExtra("extra:search_key");
		mTitleTv.setText(mSearchKey);
		getCanEatList();
		showProgress();
	}
	
	private void getCanEatList(){
		if(mGetCanEatListBiz == null){
			mGetCanEatListBiz = new GetCanEatListBiz(new GetCanEatListBiz.OnGetCanEatListListener() {
				
				@Override
				public void onResponeOk(List<CanEatItem> canEatList) {
					// On an empty reply load-more is disabled. The no-more toast shows only when
					// earlier pages were loaded, so zero results give no toast.
					if(CollectionUtil.isEmpty(canEatList)){
						if(pageNo>1){
							ToastUtil.show(CanEatSearchResultActivity.this, getString(R.string.no_more));
						}
						mXListView.setEnableLoadMore(false);
					}else{
						pageNo++;
						mCanEatItems.addAll(canEatList);
					}
					mAdapter.setDataSource(mCanEatItems);
					onStopLoad();
					dismissProgress();
				}
				
				@Override
				public void onResponeFail(String msg, int responseCode) {
					ToastUtil.show(CanEatSearchResultActivity.this, msg);
					onStopLoad();
					// Only these two exact messages go to connectFail; other failures just hide
					// the progress view and leave loaded results on screen.
					if(msg.equals("\u8fde\u63a5\u8d85\u65f6") || msg.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc")){
						connectFail();
					}else{
						dismissProgress();	
					}
				}
			});
		}
		mGetCanEatListBiz.searchCanEat(mSearchKey, pageNo);
	}
	
	private void onStopLoad(){
    	mXListView.stopRefresh();
    	mXListView.stopLoadMore();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_rl:
			// Opens the search screen without passing any extras.
			startIntent(CanSearchActivity.class);
			break;
		}
	}
	@Override
	protected void reLoad() {
		onRefresh();
		showProgress();
	}

	@Override
	public void onRefresh() {
		mXListView.setEnableLoadMore(true);
		// Reset before the list is cleared and the request sent, so the first reply is stored as
		// page 1 and moves pageNo to 2.
		pageNo = 1;
		mCanEatItems.clear();
		getCanEatList();
	}

	@Override
	public void onLoadMore() {
		getCanEatList();
	}
	
}
