/*
 * Shows goods search results for a keyword in a two-column grid, with tabs to sort by popularity,
 * sales or price, a brand filter dialog, pull-to-refresh, paging on scroll and a back-to-top
 * button. The keyword comes from the launching Intent, and reload sets the starting state and asks
 * for page 1 through setSearch(sort, order, page), which stores the query and calls initGoods.
 * initGoods sends one request through a lazily created GetGoodsSearchBiz, and its callbacks fill
 * dataList (shared with the adapter) and adjust page and the paging flags. Tabs, the brand dialog,
 * refresh and new keywords all reset page to 1 before asking again, so the list is replaced rather
 * than appended. The scroll listener reads isHasData and isLoading, which the callbacks update, to
 * decide when to ask for the next page.
 */
package com.go1233.mall.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.bean.SearchRecord;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.bean.resp.SearchBeanResp;
import com.go1233.dialog.ConditionSelectDialog;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.InputMethodHelper;
import com.go1233.lib.pulldown.RefreshBase;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.adapter.ShopSaleSearchResultAdapter;
import com.go1233.search.http.GetGoodsSearchBiz;
import com.go1233.search.ui.ShopSaleSearchActivity;
import com.go1233.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * [商城二级界面-搜索结果]<br/>
 */
public class ShopSaleSearchResultActivity extends LoadActivity{
	private TextView tvSearch;				//搜索词
	private FrameLayout flSearch; 			//搜索框
	private ImageView ivUp;					//返回顶部按钮,只有列表滑动到一定距离时显示
	/**
	 * Overlay shown while the condition dialog is open; the dialog's dismiss callback and reload
	 * hide it.
	 */
	private View rlSelect;
	/**
	 * Inline search box; it and flSearch swap visibility, so only one of them is shown at a time.
	 */
	private ClearEditText mSearchEt;
	private RecyclerView recyclerView;
	/**
	 * Used both to lay out the grid and, in the scroll listener, to find the last visible position
	 * for paging.
	 */
	private GridLayoutManager manager;
	private RefreshRecyclerView refreshRecyclerView;
	private ShopSaleSearchResultAdapter merchandiseDataAdapter;
	private ImageView loadAnim;
	/**
	 * Same list instance the adapter holds, so it is cleared and filled in place rather than
	 * replaced.
	 */
	private List<GoodsBeanResp> dataList;
	private GetGoodsSearchBiz getGoodsSearchBiz;
	private TextView tvPopularity;//人气
	private TextView tvSales;//销量
	private TextView tvPrice;//价格
	private RelativeLayout rlPrice, rlCondition;
	private TextView tvCondition;//条件筛选
	private View vwLineVertial;

	/**
	 * Indexes 0 to 2 match the typePrice values (default, low to high, high to low), so
	 * drawables[typePrice] picks the price icon; index 3 is the underline for the active
	 * popularity or sales tab.
	 */
	private Drawable[] drawables;
	private Drawable iconCondition,iconCondition_selected;
	private ConditionSelectDialog conditionSelectDialog;
	
	private String searchKey;					//搜索关键字
	/**
	 * Passed as-is to the search request, together with searchOrder.
	 */
	private String searchSort;					//人气 1 销量 2 价格 3
	private String searchOrder;					//排序方向 初始为0
	
	/**
	 * Equal to the all string when no brand is chosen; any other value is appended to the keyword
	 * in initGoods.
	 */
	private String conditionsSelected;//条件筛选选中的品牌
	/** 是否可以加载下一页 */
	private boolean isHasData;
	/** 是否加载 */
	private boolean isLoad;
	/** A page request is in flight */
	private boolean isLoading;
	/** 是否滚动至顶 */
	private boolean isSlidingTop;
	/** 加载的页数 */
	private int page;
	/** 总的垂直滚动距离 */
	private int totalDy;
	/** 当前展示的类型 */
	private int type;
	/** 价格排序状态 TYPE_PRICE_CONSTANT 表示默认情况,其他的表示在价格上进行过排序操作 */
	private int typePrice;
	private String all;

	/**
	 * Grid span count; it also sizes drawables as COUNT + 2 = 4 entries.
	 */
	private static final int COUNT = 2;
	/** 加载人气类的商品信息 */
	private static final int TYPE_POPULARITY = 1;
	/** 加载销量的商品信息 */
	private static final int TYPE_SALES = 2;
	/** 加载价格类的商品信息 */
	private static final int TYPE_PRICE = 3;
	/** 价格默认排序 */
	private static final int TYPE_PRICE_CONSTANT = 0;
	/** 价格从低到高排序 */
	private static final int TYPE_PRICE_RISE = 1;
	/** 价格从高到低排序 */ 
	private static final int TYPE_PRICE_DROP = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_search_result_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Defaults to empty so initViews can call length() on it when the extra or the record is
		// missing.
		searchKey = "";
		if(Helper.isNotNull(intent)&&intent.hasExtra("extra:search_key")){
			SearchRecord searchRecord = (SearchRecord)intent.getSerializableExtra("extra:search_key");
			if(Helper.isNotNull(searchRecord)){
				searchKey = searchRecord.keyword;
			}
		}
	}
	
	@Override
	protected void initViews() {
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		tvSearch = (TextView) findView(R.id.tv_search);
		flSearch = (FrameLayout) findView(R.id.fl_search);
		rlSelect = (View) findView(R.id.rl_select);
		
		tvSearch.setText(searchKey);
		
		mSearchEt = (ClearEditText) findView(R.id.cet_search);
		mSearchEt.setOnEditorActionListener(mEditorActionListener);
		mSearchEt.setText(searchKey);
		// Puts the cursor after the prefilled keyword.
		mSearchEt.setSelection(searchKey.length());
		ivUp = (ImageView) findView(R.id.iv_up);
		ivUp.setVisibility(View.GONE);
		ivUp.setOnClickListener(onClickListener);
		refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		tvPopularity = (TextView) findView(R.id.tv_popularity);
		tvSales = (TextView) findView(R.id.tv_sales);
		tvPrice = (TextView) findView(R.id.tv_price);
		rlPrice = (RelativeLayout) findView(R.id.rl_price);
		rlCondition = (RelativeLayout) findView(R.id.rl_condition);
		tvCondition = (TextView) findView(R.id.tv_condition);
		iconCondition = getResources().getDrawable(R.drawable.icon_shaixuan);
		iconCondition_selected = getResources().getDrawable(R.drawable.icon_shaixuan_p);
		// setCompoundDrawables draws only within the bounds set on the drawable, so both filter
		// icons get their minimum size here.
		iconCondition.setBounds(0, 0, iconCondition.getMinimumWidth(), iconCondition.getMinimumHeight());
		iconCondition_selected.setBounds(0, 0, iconCondition_selected.getMinimumWidth(), iconCondition_selected.getMinimumHeight());
		vwLineVertial = (View) findView(R.id.vw_line_vertial);
		
		tvSearch.setOnClickListener(onClickListener);
		flSearch.setOnClickListener(onClickListener);
		tvPopularity.setOnClickListener(onClickListener);
		tvSales.setOnClickListener(onClickListener);
		rlPrice.setOnClickListener(onClickListener);
		rlCondition.setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// Resets the screen to the popularity tab, default price state, no brand and page 1. It
		// relies on the views bound in initViews.
		rlSelect.setVisibility(View.GONE);
		all = getString(R.string.all);
		conditionsSelected = all;
		
		// 价格排序的图标
		drawables = new Drawable[COUNT + 2];
		drawables[0] = getResources().getDrawable(R.drawable.ic_jiage);
		drawables[1] = getResources().getDrawable(R.drawable.icon_jiage_ddg);
		drawables[2] = getResources().getDrawable(R.drawable.icon_jiage_gdd);
		drawables[3] = getResources().getDrawable(R.drawable.bg_dotted_line);
		drawables[0].setBounds(0, 0, drawables[0].getMinimumWidth(), drawables[0].getMinimumHeight());
		drawables[1].setBounds(0, 0, drawables[1].getMinimumWidth(), drawables[1].getMinimumHeight());
		drawables[2].setBounds(0, 0, drawables[2].getMinimumWidth(), drawables[2].getMinimumHeight());
		drawables[3].setBounds(0, 0, drawables[3].getMinimumWidth(), drawables[3].getMinimumHeight());
		type = TYPE_POPULARITY;
		typePrice = TYPE_PRICE_CONSTANT;
		// isLoad stays true until the first successful response, which then clears the full-screen
		// load animation.
		isLoad = true;
		isSlidingTop = true;
		page = 1;
		// Must run before setAdapter, because it is what assigns recyclerView.
		setHeaderView();
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_ic)
		.showImageOnFail(R.drawable.default_ic)
		.showImageForEmptyUri(R.drawable.default_ic)
		.build();
		dataList = new ArrayList<GoodsBeanResp>();
		merchandiseDataAdapter = new ShopSaleSearchResultAdapter(this, dataList, mOptions);
		// The footer is the last adapter position; reaching it is what triggers the next page in
		// the scroll listener.
		merchandiseDataAdapter.setHeaderViewShow(true);
		merchandiseDataAdapter.setFooterViewShow(true);
		recyclerView.setAdapter(merchandiseDataAdapter);
		isHasData = true;
		startLoadAnim(refreshRecyclerView, loadAnim);
		// Popularity sort ("1"), order "0", first page.
		setSearch("1", "0" , 1);
	}
	
	//软键盘右下角的监听器
	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only IME_ACTION_SEARCH is handled and consumed (true); other actions fall through to
			// default handling.
			boolean returnValue = false;
			//隐藏键盘
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				InputMethodHelper.closeInputMethod(ShopSaleSearchResultActivity.this);
			}
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				String key = mSearchEt.getText().toString();
				tvSearch.setText(key);
				// Switches back from the edit box to the keyword label whether or not the keyword
				// changed.
				flSearch.setVisibility(View.VISIBLE);
				mSearchEt.setVisibility(View.GONE);
				//当两次搜索记录不相同的时候，才可以重新加载数据
				if(!searchKey.equals(key)){
					conditionsSelected = all;
					merchandiseDataAdapter.setFooterViewShow(true);
					isHasData = true;
					startLoadAnim(refreshRecyclerView, loadAnim);
					searchKey = key;
					page = 1;
					isLoad = true;
					//将搜索记录保存到数据库
					SearchRecord searchKeyword = new SearchRecord();
					searchKeyword.keyword = key;		
					// The new keyword is stored as a search record before the request is sent.
					App.getInstance().getDao().saveSearchRecord(searchKeyword);
						
					initGoods();
				}
				returnValue = true;
			}
			return returnValue;
		}
	};
	
	/**
	 * 软键盘搜索搜索框
	 * @param content
	 */
	private void setSearch(String content){
		flSearch.setVisibility(View.GONE);
		mSearchEt.setVisibility(View.VISIBLE);
		mSearchEt.setText(content);//添加到文本框
		mSearchEt.setSelection(content.length());
		InputMethodHelper.openInputMethod(ShopSaleSearchResultActivity.this, mSearchEt);// 打开输入法
	}
	
	/**
	 *	设置recyclerView
	 */
	private void setHeaderView(){
		// recyclerView is only set here, so code that runs earlier sees it as null.
		recyclerView = refreshRecyclerView.getRefreshView();
		manager = new GridLayoutManager(this, COUNT);
		manager.setOrientation(GridLayoutManager.VERTICAL);
		manager.setSpanSizeLookup(spanSizeLookup);//通过该方法来决定每个Item占的宽度
		recyclerView.setLayoutManager(manager);
		recyclerView.setOnScrollListener(onScrollListener);
		refreshRecyclerView.setOnRefreshListener(onRefreshListener);
	}
	
	/**
	 * 获取商品信息
	 */
	private void initGoods(){
		// The biz and its listener are created once and reused for every later request.
		if(Helper.isNull(getGoodsSearchBiz)){
			getGoodsSearchBiz = new GetGoodsSearchBiz(getApplicationContext(), new GetGoodsSearchBiz.GetGoodsSearchListener(){
				/**
				 *	商品列表
				 *	@param searchBeanResp 
				 */
				@Override
				public void onSuccess(SearchBeanResp searchBeanResp) {
					// Cleared first, so the scroll listener may ask for another page once this
					// response is handled.
					isLoading = false;
					if(isLoad){
						clearLoadAnim(refreshRecyclerView, loadAnim);
						isLoad = false;
					}
					// Page 1 means a new query (first load, refresh, sort, brand or keyword
					// change), so old results are dropped before adding.
					if(1 == page){
						dataList.clear();
					}
					if(Helper.isNotNull(searchBeanResp)&&Helper.isNotNull(searchBeanResp.goods)){
						// Fewer than 16 goods is taken as the last page: for example, 10 goods on
						// page 3 stops paging and hides the footer.
						if(16 > searchBeanResp.goods.size()){
							//最后一页的数据不足一页短的时候，不请求下一页数据了
							isHasData = false;
							merchandiseDataAdapter.setFooterViewShow(false);
						}
						dataList.addAll(searchBeanResp.goods);
					}else{
						// A missing body or goods list undoes the page increment and stops further
						// paging.
						page--;
						isHasData = false;
					}
					refreshRecyclerView.refreshOver();
					merchandiseDataAdapter.notifyDataSetChanged();
					// Set by reload and setBtnShow, so after a sort change the list scrolls back
					// to the top once.
					if(isSlidingTop){
						isSlidingTop = false;
						recyclerView.smoothScrollToPosition(0);
					}
				}
				/**
				 *	请求商品列表异常
				 *	@param msg
				 *	@param responseCode
				 */
				@Override
				public void onFail(String msg, int responseCode) {
					isLoading = false;
					// On a first-page failure the old results are cleared. On later pages page is
					// stepped back, so the next scroll retries the same page: page 3 fails, page
					// becomes 2, and the next trigger asks for 3 again.
					if(1 == page){
						dataList.clear();
						merchandiseDataAdapter.notifyDataSetChanged();
					}
					if(1 < page){
						page--;
					}
					refreshRecyclerView.refreshOver();
					// Shows the no-data state only while the initial load animation is still up.
					if(isLoad){
						noDataLoadAnim(refreshRecyclerView, loadAnim);
					}
				}
			});
		}
		String keyword;
		// With the brand filter set the query becomes keyword plus brand: "phone" and "BrandA"
		// give "phone BrandA".
		if(conditionsSelected.equals(all)){
			keyword = searchKey;
		}else{
			keyword = searchKey + " " + conditionsSelected;
		}
		// Set before sending, so scroll events during the request don't start a second one.
		isLoading = true;
		getGoodsSearchBiz.search(keyword, page, searchSort, searchOrder);
	}
	
	@Override
	protected void noNetReload() {
		// Retries the current page with the stored sort, order and brand.
		startLoadAnim(refreshRecyclerView, loadAnim);
		initGoods();
	}
	
	/**
	 * 监听滑动
	 */
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// totalDy is the accumulated vertical offset. The back-to-top button appears once it
			// reaches one screen height and hides again below that.
			totalDy += dy;
			if(totalDy >= DeviceHelper.getScreenHeight(ShopSaleSearchResultActivity.this)){
				ivUp.setVisibility(View.VISIBLE);
			}else{
				ivUp.setVisibility(View.GONE);
			}
			if(isHasData && !isLoading){
				int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
				// Reaching the last adapter position (the footer while it is shown) asks for the
				// next page. This fires on any scroll event while isHasData is true and no request
				// is in flight.
				if(lastVisibleItemPosition >= (merchandiseDataAdapter.getItemCount() - 1)){
					page++;
					initGoods();
				}
			}
		};
	};
	
	/**
	 * 监听recyclerView的item所占的宽度，不同的viewType有不同的宽度
	 */
	private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {			
		@Override
		public int getSpanSize(int position) {
			//在adapter里面获取,根据每个不同的Item类型区分。参数位置position为item的位置
			if(Helper.isNotNull(merchandiseDataAdapter)){
			    int viewType = merchandiseDataAdapter.getItemViewType(position);
			    // View type 0 takes one of the two columns; any other view type spans the whole
			    // row.
			    if (viewType != 0) {
			        return 2;//该ItemViewType占两列
			    }
			}
			return 1;
		}
	};
	
	/**
	 * 下拉刷新监听
	 */
	private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
			// Refetches page 1 with the current sort, order and brand; unlike a sort change, it
			// does not scroll back to the top.
			merchandiseDataAdapter.setFooterViewShow(true);
			isHasData = true;
			page = 1;
			initGoods();
        }
    };
	
	/**
	 * 监听事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// tv_search opens the inline editor, while fl_search opens the separate search
			// activity.
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.tv_search:
				setSearch(tvSearch.getText().toString());
				break;
			case R.id.tv_popularity:
				setBtnShow(TYPE_POPULARITY);
				break;
			case R.id.tv_sales:
				setBtnShow(TYPE_SALES);
				break;
			case R.id.rl_price:
				setBtnShow(TYPE_PRICE);
				break;
			case R.id.iv_up:
				upTop();
				break;
			case R.id.fl_search:
				startActivity(new Intent(ShopSaleSearchResultActivity.this, ShopSaleSearchActivity.class));
				break;
			case R.id.rl_condition:
				showConditionDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 *	返回顶部
	 */
	private void upTop(){
		// Resets the offset counter so it matches position 0 after the jump.
		totalDy = 0;
		ivUp.setVisibility(View.GONE);
		recyclerView.scrollToPosition(0);
	}
	
	/**
	 *	条件选择器
	 */
	private void showConditionDialog(){
		// The dialog is built once and reused; it gets the current brand and keyword each time it
		// opens.
		if(Helper.isNull(conditionSelectDialog)){
			conditionSelectDialog = new ConditionSelectDialog(ShopSaleSearchResultActivity.this, changeBrand);
		}
		rlSelect.setVisibility(View.VISIBLE);
		conditionSelectDialog.showDialog(conditionsSelected, searchKey);
	}
	
	private ConditionSelectDialog.ChangeBrand changeBrand = new ConditionSelectDialog.ChangeBrand() {
		@Override
		public void dismiss() {
			rlSelect.setVisibility(View.GONE);
		}
		
		@Override
		public void changeBrand(String curBrand) {
			//如果选中的品牌和现在选中的不同的话，重置条件
			if(!conditionsSelected.equals(curBrand)){
				conditionsSelected = curBrand;
				//品牌是空的话
				if(Helper.isEmpty(conditionsSelected)){
					tvCondition.setTextColor(getResources().getColor(R.color.text_daily_hot));
					tvCondition.setCompoundDrawables(null, null, iconCondition, null);
				} else {
					//选中的品牌不是空的话
					tvCondition.setTextColor(getResources().getColor(R.color.text_mall_price));
					tvCondition.setCompoundDrawables(null, null, iconCondition_selected, null);
				}
				// another brand is a new search: start again from page 1, paging on
				merchandiseDataAdapter.setFooterViewShow(true);
				isHasData = true;
				page = 1;
				initGoods();
			}
		}
	};


	private void setBtnShow(int type) {
		// Repeated taps on the popularity or sales tab are ignored, but repeated taps on price
		// continue below to toggle the direction.
		if(this.type == type && TYPE_PRICE != type){
			return;
		}
		merchandiseDataAdapter.setFooterViewShow(true);
		isHasData = true;
		// Any accepted tab change scrolls back to the top when its first page arrives.
		isSlidingTop = true;
		if(this.type != type){
			this.type = type;
			switch (type) {
			case TYPE_POPULARITY:
				typePrice = TYPE_PRICE_CONSTANT;
				// The active tab gets the highlight color and the underline (drawables[3]). Price
				// falls back to its default icon, and the vertical line is hidden.
				setShow(R.color.text_mall_price, drawables[3], R.color.text_daily_hot, null, R.color.text_daily_hot, drawables[typePrice], View.GONE, "1", "0", 1);
				break;
			case TYPE_SALES:
				typePrice = TYPE_PRICE_CONSTANT;
				setShow(R.color.text_daily_hot, null, R.color.text_mall_price, drawables[3], R.color.text_daily_hot, drawables[typePrice], View.GONE, "2", "0", 1);
				break;
			case TYPE_PRICE:
				// 切换到价格的时候,根据价格排序的状态设置排序类型,价格为高到底还是低到高
				if (typePrice == TYPE_PRICE_CONSTANT) {
					typePrice = TYPE_PRICE_DROP;
				}
				setShow(R.color.text_daily_hot, null, R.color.text_daily_hot, null, R.color.text_mall_price, drawables[typePrice], View.VISIBLE, "3", typePrice==TYPE_PRICE_RISE?"1":"0", 1);
				break;
			default:
				break;
			}
		} else {
			if(TYPE_PRICE == type){
				// 当前被选中的是价格,切换排序状态及相应的图标
				if (typePrice == TYPE_PRICE_CONSTANT) {
					typePrice = TYPE_PRICE_DROP;
				} else if (typePrice == TYPE_PRICE_RISE) {
					typePrice = TYPE_PRICE_DROP;
				} else {
					typePrice = TYPE_PRICE_RISE;
				}
				tvPrice.setCompoundDrawables(null, null, drawables[typePrice], null);
				setSearch("3", typePrice == TYPE_PRICE_RISE ? "1" : "0" ,1);
			}
		}
	}
	
	/**
	 * 设置显示搜索按钮
	 * @param popilarityID 人气字体颜色ID
	 * @param popilartyDrawable 人气下方的图片
	 * @param salesID 销量字体颜色ID
	 * @param salesDrawable 销量下方的图片
	 * @param priceID 价格字体颜色ID
	 * @param priceDrawable 价格右侧的图片
	 * @param priceVisibility 隐不隐藏
	 * @param sort 按照人气或销量或价格排序
	 * @param order 排序方向
	 * @param page 页码
	 */
	private void setShow(int popilarityID, Drawable popilartyDrawable, int salesID, Drawable salesDrawable, int priceID, Drawable priceDrawable, int priceVisibility, String sort, String order, int page){
		tvPopularity.setTextColor(getResources().getColor(popilarityID));
		tvPopularity.setCompoundDrawables(null, null, null, popilartyDrawable);
		tvSales.setTextColor(getResources().getColor(salesID));
		tvSales.setCompoundDrawables(null, null, null, salesDrawable);
		tvPrice.setTextColor(getResources().getColor(priceID));
		tvPrice.setCompoundDrawables(null, null, priceDrawable, null);
		vwLineVertial.setVisibility(priceVisibility);
		setSearch(sort, order ,page);
	}
	
	/**
	 * 设置搜索
	 * @param sort 1 人气 2 销量 3 价格
	 * @param order 排序方向, 价格从低到高时为 1, 其余为 0
	 * @param page 页码
	 */
	private void setSearch(String sort, String order , int page){
		searchSort = sort;
		searchOrder = order;
		this.page = page;
		initGoods();
	}
	
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// Closes the screen whatever key or event triggered it.
		finish();
	}
}
