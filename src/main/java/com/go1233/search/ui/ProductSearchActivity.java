/*
 * Shows search results for one keyword in one of two modes picked by searchType. Mode 1 pages
 * through sellers from GetShopListBiz in a pull-to-refresh list, and mode 2 pages through
 * Attention entries from FigureSearchRequest in a plain list; only the current mode's list is
 * visible. Both modes share one page counter: noNetReload, setType and a new keyword reset it to
 * 1, and each list's scroll listener increments it when the last row comes into view. The keyword
 * arrives in the launching Intent and can be replaced through the edit box, which also records it
 * in the search history kept in DaoSharedPreferences. getParams_2 must run before initViews, and
 * initViews before reload, since each reads fields the earlier step sets.
 */
package com.go1233.search.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.Attention;
import com.go1233.bean.SearchKeyBean;
import com.go1233.bean.SearchRecord;
import com.go1233.bean.resp.Seller;
import com.go1233.common.CommonMethod;
import com.go1233.common.ToastUser;
import com.go1233.community.adapter.SearchAdapter;
import com.go1233.community.http.FigureSearchRequest;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.InputMethodHelper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.adapter.BusinessDataAdapter;
import com.go1233.mall.http.GetShopListBiz;
import com.go1233.mall.ui.ShopSaleSearchResultActivity;
import com.go1233.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 搜索页面
 */
public class ProductSearchActivity extends LoadActivity {
	/**
	 * Adapter over attens for mode 2. The code here sets its public progressType to pick the
	 * footer state: 2 for a new search, 0 while more pages exist, 1 when done, and 3 when the
	 * first page is empty.
	 */
	private SearchAdapter adapter;
	private PopupWindow popupWindow;
	/**
	 * Intent extra holding the starting searchType; getParams_2 falls back to 1 when the extra is
	 * absent.
	 */
	public static final String SHOW_TYPE = "show_type";
	private FrameLayout flContent, flSearch;
	private int page , searchType; //searchType:1:代表宝宝商铺,2代表宝宝用户
	/**
	 * isLoading and hasNextPager gate paging in mode 2, and isShopLoading and isHasData gate
	 * paging in mode 1. isLoad stays true until the first response of a search ends the load
	 * animation.
	 */
	private boolean isLoading, hasNextPager, isLoad , isHasData, isShopLoading;
	private TextView tvSearchContent, tvSearch;
	private ClearEditText cetSearch;
	private ImageView ivAnim;
	private String searchContent;
	private FigureSearchRequest request;
	private List<Attention> attens;
	private LinearLayoutManager manager , managerUser;
	/**
	 * Runs on every scroll event, but isLoading blocks a second request until the listener clears
	 * it. With 20 items, reaching position 19 raises page and fetches the next 10 rows.
	 */
	private RecyclerView.OnScrollListener onScrollListener2 = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			if (!Helper.isNull(adapter) && !isLoading && hasNextPager) {
				int lastVisibleItemPosition = managerUser.findLastVisibleItemPosition();
				if (lastVisibleItemPosition >= adapter.getItemCount() - 1) {
					page++;
					getSearchResult();
				}
			}
		};
	};
	
	/**
	 * 获取宝妈搜索结果
	 */
	private FigureSearchRequest.OnFigureListener listener = new FigureSearchRequest.OnFigureListener() {
		
		@Override
		public void onResponeOk(List<Attention> result, boolean hasMore) {
			// Only the first response after a search clears the animation; later pages leave the
			// list as it is.
			if (isLoad) {
				clearLoadAnim(flContent, ivAnim);
				isLoad = false;
			}
			
			// Page 1 replaces the list, so rows from an earlier keyword or mode do not remain.
			if (1 == page) {
				attens.clear();
			}
			hasNextPager = hasMore;
			isLoading = false;
			
			// Rows present gives 0 if the server reports more and 1 if not. An empty first page
			// gets 3, while an empty later page gets 1 because earlier rows stay shown.
			if(page ==1 ){
				if (Helper.isNotNull(result) && 0 < result.size()) {
					attens.addAll(result);
					if (hasMore) {
						adapter.progressType = 0;
					}else{
						adapter.progressType = 1;
					}
				}else{
					adapter.progressType = 3;
				}
				adapter.notifyDataSetChanged();
			}else{
				
				if (Helper.isNotNull(result) && 0 < result.size()) {
					attens.addAll(result);
					if (hasMore) {
						adapter.progressType = 0;
					}else{
						adapter.progressType = 1;
					}
				}else{
					adapter.progressType = 1;
				}
				adapter.notifyDataSetChanged();
			}
		
		
		}

		@Override
		public void onResponeFail(String msg, int responseCode) {
			// Cleared first so the scroll listener can try again.
			isLoading = false;
			if (isLoad) {
				clearLoadAnim(flContent, ivAnim);
				isLoad = false;
			}
			// A failed first page empties the list; page then drops from 1 to 0, and the next
			// scroll raises it back to 1.
			if (1 == page) {
				attens.clear();
				adapter.notifyDataSetChanged();
			}
			// Rolled back like the shop list, so the next scroll asks for the failed page again.
			page--;
			ToastUser.showToast(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_search);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Defaults to empty text when the extra is absent, so the editor listener's equals() check
		// has a value to compare.
		searchContent = "";
		if (Helper.isNotNull(intent)) {
			if (intent.hasExtra("extra:search_key")) {
				searchContent = intent.getStringExtra("extra:search_key");
			}
			// Shop mode unless the Intent asks for another.
			searchType = 1;
			if(intent.hasExtra(SHOW_TYPE)){
				searchType = intent.getIntExtra(SHOW_TYPE, 1);
			}
		}
	}

	@Override
	protected void initViews() {
		flContent = (FrameLayout) findView(R.id.fl_content);
		tvSearchContent = (TextView) findView(R.id.tv_search_content);
		flSearch = (FrameLayout) findView(R.id.fl_search);
		tvSearch = (TextView) findView(R.id.tv_search);
		cetSearch = (ClearEditText) findView(R.id.cet_search);
		ivAnim = (ImageView) findView(R.id.iv_anim);
		
		// The pull-to-refresh wrapper holds the shop list; its inner RecyclerView gets the adapter
		// and the scroll listener.
		redRefreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_red);
		redRecyclerView = redRefreshRecyclerView.getRefreshView();
		
		userRecyclerView = (RecyclerView) findView(R.id.rgv_user);
		
		// Must follow the findView calls above, because it attaches layout managers and listeners
		// to both lists.
		setTop();
				
		tvSearchContent.setOnClickListener(onClickListener);
		tvSearch.setOnClickListener(onClickListener);
		flSearch.setOnClickListener(onClickListener);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);

		tvSearch.setText(searchContent);
		cetSearch.setOnEditorActionListener(mEditorActionListener);
		// Hint and mode label follow searchType; setType repeats these two lines when the mode
		// changes.
		cetSearch.setHint(1 == searchType ? R.string.hint_search_shop : R.string.hint_search_user);
		tvSearchContent.setText(1 == searchType ? R.string.text_baby_business : R.string.text_baby_user);
	}

	@Override
	protected void reload() {
		// Placeholder for loading, failure and empty URIs. It must be built before initShopList,
		// which hands it to BusinessDataAdapter.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic)
		.showImageForEmptyUri(R.drawable.default_ic).build();
		
		// Both adapters must exist before noNetReload, because the request callbacks fill their
		// lists.
		initUser();
		initShopList();
		noNetReload();
	}
	
	/**
	 * 控制宝妈 或者 宝妈商铺的显示与隐藏<br>
	 * true 显示宝妈<br>
	 * false 显示宝妈商铺
	 * @param isShow
	 */
	private void setShow(boolean isShow){
		if(isShow){
			redRefreshRecyclerView.setVisibility(View.GONE);
			userRecyclerView.setVisibility(View.VISIBLE);
		}else{
			redRefreshRecyclerView.setVisibility(View.VISIBLE);
			userRecyclerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * isLoading starts true, so scroll events before the first user search cannot start paging.
	 */
	private void initUser(){
		hasNextPager = true;
		isLoading = true;
		attens = new ArrayList<Attention>();
		adapter = new SearchAdapter(this, attens);
		adapter.setFooterViewShow(true);
		userRecyclerView.setAdapter(adapter);
	}
	
	
	private RecyclerView userRecyclerView,redRecyclerView;
	private RefreshRecyclerView redRefreshRecyclerView;
	private List<Seller> redList;
	private BusinessDataAdapter businessAdapter;
	private GetShopListBiz mGetShopListBiz;
	private DisplayImageOptions mOptions;
	
	private void initShopList(){
		// Page 1 and isLoad true make the first shop response clear the list and end the
		// animation.
		page = 1;
		isLoad = true;
		isHasData = true;
		redList = new ArrayList<Seller>();
		businessAdapter = new BusinessDataAdapter(this, redList , mOptions);
		businessAdapter.setFooterViewShow(true);
		redRecyclerView.setAdapter(businessAdapter);
	}
	
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			int lastVisibleItemPosition;
			// Mirrors the user-list listener but checks isHasData, which turns false after a short
			// or null page.
			if (isHasData && !isShopLoading) {
				lastVisibleItemPosition = manager
						.findLastVisibleItemPosition();
				if (lastVisibleItemPosition >= businessAdapter
						.getItemCount() - 1) {
					page++;
					initShopBiz();
				}
			}
		};
	};
	private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Restarts at page 1 and re-enables paging; a short page 1 turns paging off again.
			businessAdapter.setFooterViewShow(true);
			isHasData = true;
			page = 1;
			initShopBiz();
		}

	};
	private void setTop(){
		// Each list gets its own manager, since each scroll listener reads the last visible
		// position from its own one.
		manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		redRecyclerView.setLayoutManager(manager);
		redRecyclerView.setOnScrollListener(onScrollListener);
		redRefreshRecyclerView.setOnRefreshListener(onRefreshListener);
		
		managerUser = new LinearLayoutManager(this);
		managerUser.setOrientation(LinearLayoutManager.VERTICAL);
		userRecyclerView.setLayoutManager(managerUser);
		userRecyclerView.setOnScrollListener(onScrollListener2);
	}
	
	
	private void getSearchResult(){
		// Created once with the shared listener and reused for every page, 10 rows per request.
		if(Helper.isNull(request))
			request = new FigureSearchRequest(listener);
		isLoading = true;
		request.search(searchContent, page, 10);
	}
	
	private void initShopBiz() {
		// With empty search text nothing is sent, so neither callback runs and isShopLoading stays
		// false.
		if (Helper.isNotEmpty(searchContent)) {
			if (Helper.isNull(mGetShopListBiz)) {
				mGetShopListBiz = new GetShopListBiz(this, new GetShopListBiz.OnGetShopsListener() {

					@Override
					public void onResponeOk(List<Seller> sellers) {
						if (isLoad) {
							clearLoadAnim(flContent, ivAnim);
							isLoad = false;
						}
						if (1 == page) {
							redList.clear();
						}
						if (Helper.isNotNull(sellers) && Helper.isNotNull(businessAdapter)) {
							// The page size is 10, so a shorter page is the last: page 3 returning
							// 7 sellers hides the footer and sets isHasData false, stopping the
							// scroll listener. A null list rolls page back and also stops paging.
							if (10 > sellers.size()) {
								businessAdapter.setFooterViewShow(false);
								isHasData = false;
							}
							redList.addAll(sellers);
						} else {
							page--;
							isHasData = false;
						}
						isShopLoading = false;
						// Ends any pull-to-refresh indicator, whichever page was loaded.
						redRefreshRecyclerView.refreshOver();
						businessAdapter.notifyDataSetChanged();
					}

					@Override
					public void onResponeFail(String msg, int responseCode) {
						isShopLoading = false;
						if (1 == page) {
							redList.clear();
							businessAdapter.notifyDataSetChanged();
						}
						// Rolled back so a later scroll requests the failed page again. If no
						// search has shown results yet, noDataLoadAnim replaces the loading
						// animation.
						page--;
						redRefreshRecyclerView.refreshOver();
						if (isLoad) {
							noDataLoadAnim(flContent, ivAnim);
						}
					}

				});
			}
			isShopLoading = true;
			mGetShopListBiz.requestThree(page, 10, searchContent);
		}
	}

	private void setType(int type) {
		dismissPopupWindow();
		// The popup closes even when the chosen mode is already current; choosing it again does
		// nothing more.
		if (type == searchType) {
			return;
		}
		searchType = type;
		hasNextPager = true;
		isLoading = true;
		page = 1;
		isLoad = true;
		isHasData = true;
		// 8 equals View.GONE. While the edit box is hidden the keyword is read from the label,
		// otherwise from the edit box.
		searchContent = 8 == cetSearch.getVisibility() ? tvSearch.getText().toString() : cetSearch.getText().toString();
		cetSearch.setHint(1 == searchType ? R.string.hint_search_shop : R.string.hint_search_user);
		tvSearchContent.setText(1 == searchType ? R.string.text_baby_business : R.string.text_baby_user);
		// Paging state for both modes is reset above, so noNetReload starts page 1 in the new
		// mode.
		noNetReload();
	}

	private void dismissPopupWindow() {
		if (Helper.isNotNull(popupWindow)) {
			popupWindow.dismiss();
		}
	}

	private void showPopupWindow(View anchor) {
		// The popup is built on first use and reused after that.
		if (Helper.isNull(popupWindow)) {
			View contentView = ResourceHelper.loadLayout(this, R.layout.popup_search_type);
			contentView.findViewById(R.id.tv_baby_commodity).setOnClickListener(onClickListener);
			contentView.findViewById(R.id.tv_baby_business).setOnClickListener(onClickListener);
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.popup_choose_animation);
			popupWindow.getContentView().measure(0, 0);// 先measure一下，这样使得后面获取到宽和长是正确的.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
		// Shifts the popup left by an eighth of the anchor's width and up by a fifth of its
		// height, using integer division: a 160x50 anchor gives -20 and -10.
		popupWindow.showAsDropDown(anchor, -anchor.getWidth()/8, -anchor.getHeight()/5 );
	}

	private void setSearch(String content) {
		// Swaps the label for the edit box, puts the caret after the text and opens the keyboard.
		flSearch.setVisibility(View.GONE);
		cetSearch.setVisibility(View.VISIBLE);
		cetSearch.setText(content);
		cetSearch.setSelection(content.length());
		InputMethodHelper.openInputMethod(this, cetSearch);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.tv_search_content:
				showPopupWindow(v);
				break;
			case R.id.tv_search:
			// Tapping the label or its frame closes the activity just like back.
			case R.id.fl_search:
				doBack(-1, null);
				break;
			case R.id.tv_baby_commodity:
				dismissPopupWindow();
				// Opens a separate results screen with the current keyword wrapped in a
				// SearchRecord instead of switching this list.
				Intent searchIntent = new Intent(ProductSearchActivity.this, ShopSaleSearchResultActivity.class);
				SearchRecord searchKeyword = new SearchRecord(8 == cetSearch.getVisibility() ? tvSearch.getText().toString() : cetSearch.getText().toString());
				searchIntent.putExtra("extra:search_key", searchKeyword);
				startActivity(searchIntent);
				break;
			case R.id.tv_baby_business:
				setType(1);
				break;
			default:
				break;
			}
		}
	};

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// The keyboard closes for every editor action, not only search.
			InputMethodHelper.closeInputMethod(ProductSearchActivity.this);
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String keyword = cetSearch.getText().toString(); 
				tvSearch.setText(keyword);
				flSearch.setVisibility(View.VISIBLE);
				cetSearch.setVisibility(View.GONE);
				// An unchanged keyword keeps the current results and skips both the history update
				// and the request.
				if(!searchContent.equals(keyword)){
					
					startLoadAnim(flContent, ivAnim);
					
					searchContent = keyword;
					// Loads the saved history, or starts a new one if none is stored. The keyword
					// is appended to the business or user list by mode, but only when
					// CommonMethod.isSave returns true, and then the history is written back.
					SearchKeyBean keyBean = (SearchKeyBean) DaoSharedPreferences.getInstance().getObject("user_search_data");
					if( Helper.isNull(keyBean) ){
						keyBean = new SearchKeyBean();
					}
					
					SearchRecord bean = new SearchRecord();
					bean.keyword = keyword;
					switch (searchType) {
					case 1:
						if (CommonMethod.isSave(keyBean.business, bean)) {
							keyBean.business.add(bean);
						}
						page = 1;
						isLoad = true;
						isHasData = true;
						break;
					case 2:
						if (CommonMethod.isSave(keyBean.user, bean)) {
							keyBean.user.add(bean);
						}
						
						// Mode 2 also resets its own paging flags and sets footer state 2 before
						// the request.
						page = 1;
						isLoad = true;
						hasNextPager = true;
						isLoading = true;
						adapter.progressType = 2;
						break;
					}
					
					DaoSharedPreferences.getInstance().putObject("user_search_data", keyBean);
					noNetReload();
				}
				// Returns true only for the search action, so other actions get default handling.
				handled = true;
			}
			return handled;
		}
	};

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// Closes the keyboard before finishing, so it does not stay open over the previous screen.
		InputMethodHelper.closeInputMethod(this);
		finish();
	}

	@Override
	protected void noNetReload() {
		// Page 1 makes the response replace the list. The load animation starts on every reload
		// and ends with the first response; a searchType other than 1 or 2 sends no request.
		page = 1;
		startLoadAnim(flContent, ivAnim);
		switch (searchType) {
		case 1:
			setShow(false);
			initShopBiz();
			break;
		case 2:
			setShow(true);
			getSearchResult();
			break;
		}
	}
	
	

}
