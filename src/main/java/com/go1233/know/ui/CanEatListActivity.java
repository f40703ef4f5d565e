/*
 * Lists the food items of the category passed as "extra:can_eat", one page at a time, in a
 * pull-to-refresh XListView with a search header. Page fetches go through GetCanEatListBiz by the
 * category's cat_id and pageNo. Each successful page is appended to mCanEatItems, and the whole
 * list is handed to the adapter again. Refresh and reLoad reset pageNo to 1 and clear the list;
 * load-more requests the current pageNo, which the success callback advances.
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
import com.go1233.bean.CanEat;
import com.go1233.bean.CanEatItem;
import com.go1233.know.adapter.CaneatAdapter;
import com.go1233.know.http.GetCanEatListBiz;
import com.go1233.widget.xlistview.XListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 可吃食物列表
 * */
public class CanEatListActivity extends BaseProgressActivity implements View.OnClickListener, XListView.IXListViewListener{
	
	private TextView mTitleTv;
	private XListView mXListView;
	private CaneatAdapter mAdapter;
	
	private CanEat mCanEat;
	private GetCanEatListBiz mGetCanEatListBiz;
	
	/**
	 * Page to request next. It starts at 1 and only grows after a non-empty page, so after two
	 * full pages it is 3.
	 */
	private int pageNo = 1;
	/**
	 * All items loaded so far; the adapter is given this same list after each reply.
	 */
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
		
		// The header's search row is wired to onClick, and the header is added as non-selectable
		// so it does not behave as a list item.
		View headerView = getLayoutInflater().inflate(R.layout.can_eat_list_top, null);
		headerView.findViewById(R.id.search_rl).setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.xlist);
		mXListView.addHeaderView(headerView, null, false);
		mAdapter = new CaneatAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setXListViewListener(this);
	}
	@Override
	protected void initialize() {
		mCanEat = getIntent().getParcelableExtra("extra:can_eat");
		if(mCanEat != null){
			mTitleTv.setText(mCanEat.title);
		}
		getCanEatList();
		showProgress();
	}
	
	private void getCanEatList(){
		if(mGetCanEatListBiz == null){
			mGetCanEatListBiz = new GetCanEatListBiz(new GetCanEatListBiz.OnGetCanEatListListener() {
				
				@Override
				public void onResponeOk(List<CanEatItem> canEatList) {
					// An empty page ends paging by turning off load-more. The no-more toast
					// appears only past the first page, so an empty category shows no toast.
					if(CollectionUtil.isEmpty(canEatList)){
						if(pageNo>1){
							ToastUtil.show(CanEatListActivity.this, getString(R.string.no_more));
						}
						mXListView.setEnableLoadMore(false);
					}else{
						pageNo++;
						mCanEatItems.addAll(canEatList);
					}
					mAdapter.setDataSource(mCanEatItems);
					// Both the refresh and the load-more indicators are stopped, whichever one
					// started the request.
					onStopLoad();
					dismissProgress();
				}
				
				@Override
				public void onResponeFail(String msg, int responseCode) {
					ToastUtil.show(CanEatListActivity.this, msg);
					onStopLoad();
					if(msg.equals("\u8fde\u63a5\u8d85\u65f6") || msg.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc")){
						connectFail();
					}else{
						dismissProgress();	
					}
				}
			});
		}
		mGetCanEatListBiz.getCanEat(mCanEat.cat_id, pageNo);
	}
	
	private void onStopLoad(){
    	mXListView.stopRefresh();
    	mXListView.stopLoadMore();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_rl:
			// Forwards this screen's intent extras, including the category, to the search screen.
			startIntent(CanSearchActivity.class, getIntent().getExtras());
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
		// Re-enabling load-more undoes the switch-off left by an earlier empty page, before paging
		// restarts from 1 with an empty list.
		mXListView.setEnableLoadMore(true);
		pageNo = 1;
		mCanEatItems.clear();
		getCanEatList();
	}

	@Override
	public void onLoadMore() {
		getCanEatList();
	}
	
}
