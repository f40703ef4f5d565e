/*
 * Lets the user type or pick a search keyword, keeps a search history per search type and opens
 * the matching results screen. The current type (0, 1 or 2) lives in searchType; it is read from
 * the launching intent, changed from the header popup, and decides which history is listed, which
 * hint and label are shown, where a new keyword is saved and which screen is opened. Type 0
 * history comes from the App DAO, while types 1 and 2 share one SearchKeyBean saved in
 * DaoSharedPreferences under "user_search_data". After any launched screen returns, the history is
 * reloaded so the list shows what is now stored.
 */
package com.go1233.search.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinaj.library.utils.CollectionUtil;
import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.app.ActivityRequestCode;
import com.go1233.app.App;
import com.go1233.bean.SearchKeyBean;
import com.go1233.bean.SearchRecord;
import com.go1233.common.CommonMethod;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.ui.ShopSaleSearchResultActivity;
import com.go1233.search.adapter.SearchRecordAdapter;
import com.go1233.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleSearchActivity extends AppActivity {
	/**
	 * Intent extra key for the starting search type; a missing or absent extra falls back to 0.
	 */
	public static final String DATA_TYPE = "data_type";

	private ClearEditText mSearchEt;
	private ListView mListView;
	/**
	 * Footer row holding the "clear" control; it is attached only while the shown history is
	 * non-empty.
	 */
	private View mListBottom;
	private SearchRecordAdapter mAdapter;
	private TextView tvSearchCommodity, tvSearch;

	private PopupWindow popupWindow;

	/**
	 * 0, 1 or 2; every list, save and navigation switch in this class branches on it.
	 */
	private int searchType;

	/**
	 * Holds the business and user keyword lists; may be null until something is saved or
	 * initSearchKeyBean runs.
	 */
	private SearchKeyBean searchKeyBean;
	private List<SearchRecord> searchRecord;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initialization so the view lookups that follow can find their
		// views.
		setContentView(R.layout.sale_search_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Reset first so a reused activity without the extra starts on type 0.
		searchType = 0;
		if (Helper.isNotNull(intent) && intent.hasExtra(DATA_TYPE)) {
			searchType = intent.getIntExtra(DATA_TYPE, 0);
		}
	}

	@Override
	protected void initViews() {
		tvSearchCommodity = (TextView) findView(R.id.tv_search_commodity);
		tvSearch = (TextView) findView(R.id.tv_search);
		mSearchEt = (ClearEditText) findView(R.id.search_et);
		mSearchEt.setOnEditorActionListener(mEditorActionListener);
		findViewById(R.id.search_tv).setOnClickListener(onClickListener);
		tvSearch.setOnClickListener(onClickListener);
		tvSearchCommodity.setOnClickListener(onClickListener);
		tvSearchCommodity.setVisibility(View.GONE);
		mListBottom = ResourceHelper.loadLayout(getApplicationContext(), R.layout.search_record_list_bottom);
		mListBottom.findViewById(R.id.clear_tv).setOnClickListener(onClickListener);
		mListView = (ListView) findView(R.id.list);
		// Added with null data and not selectable, so a tap on the footer yields a null item that
		// the item listener ignores.
		mListView.addFooterView(mListBottom, null, false);
		mAdapter = new SearchRecordAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		mSearchEt.addTextChangedListener(textWatcher);
	}

	@Override
	protected void reload() {
		initData(true);
	}

	/**
	 * 初始，说数据
	 */

	private void initData(boolean type) {
		searchRecord = App.getInstance().getDao().getSearchRecord();
		searchKeyBean = (SearchKeyBean) DaoSharedPreferences.getInstance().getObject("user_search_data");
		switch (searchType) {
		case 0:
			mSearchEt.setHint(R.string.hint_search_commodity);
			showCommoditySearch();
			if (type)
				tvSearch.setText(R.string.text_baby_commodity);
			break;
		case 1:
			mSearchEt.setHint(R.string.hint_search_shop);
			if (type)
				tvSearch.setText(R.string.text_baby_business);
			showSearch(searchType);
			break;
		case 2:
			mSearchEt.setHint(R.string.hint_search_user);
			if (type)
				tvSearch.setText(R.string.text_baby_user);
			showSearch(searchType);
			break;
		}
	}

	@SuppressWarnings("ResourceType")
	private void showCommoditySearch() {
		if (!CollectionUtil.isEmpty(searchRecord)) {
			mAdapter.setDataSource(searchRecord);
			mAdapter.notifyDataSetChanged();
			// Removing before adding keeps exactly one footer, however many times this runs.
			mListView.removeFooterView(mListBottom);
			mListView.addFooterView(mListBottom);
		} else {
			mAdapter.setDataSource(null);
			mListView.removeFooterView(mListBottom);
		}
	}

	@SuppressWarnings("ResourceType")
	private void showSearch(int type) {
		List<SearchRecord> searchRecords = new ArrayList<SearchRecord>();
		if (Helper.isNotNull(searchKeyBean)) {
			if (1 == type) {
				searchRecords = searchKeyBean.business;
			} else {
				searchRecords = searchKeyBean.user;
			}
		}
		if (!CollectionUtil.isEmpty(searchRecords)) {
			mAdapter.setDataSource(searchRecords);
			mAdapter.notifyDataSetChanged();
			mListView.removeFooterView(mListBottom);
			mListView.addFooterView(mListBottom);
		} else {
			mAdapter.setDataSource(null);
			mListView.removeFooterView(mListBottom);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Uses the untrimmed length, so text of only spaces shows the search button even
			// though searchSale then ignores it.
			tvSearchCommodity.setVisibility(s.toString().length() == 0 ? View.GONE : View.VISIBLE);
		}
	};

	/**
	 * 控件事件的点击事件处理
	 */

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch(view.getId()){

			//header搜索 事件
			case R.id.tv_search:
				showPopupWindow(view);
				break;
			//popupwindow里面宝贝 事件
			case R.id.tv_baby_commodity:
				changeType(0);
				break;

			//popupwindow里面宝店 事件
			case R.id.tv_baby_business:
				changeType(1);
				break;

			//headerTextView的关闭事件
			case R.id.search_tv:
				finish();
				break;

			case R.id.tv_search_commodity:
				searchSale();
				break;
            //listview最下面的删除提示
			case R.id.clear_tv:
				// Clears only the history of the current type and writes the change to its own
				// store before the list is emptied.
				switch(searchType){
				case 0:
					searchRecord.clear();
					App.getInstance().getDao().clearSearchRecord();
					break;
				case 1:
					// Creates the bean if none was stored, so the clear and save below have an
					// object to write.
					initSearchKeyBean();
					searchKeyBean.business.clear();
					DaoSharedPreferences.getInstance().putObject("user_search_data", searchKeyBean);
					break;
				case 2:
					initSearchKeyBean();
					searchKeyBean.user.clear();
					DaoSharedPreferences.getInstance().putObject("user_search_data", searchKeyBean);
					break;
				}
				mAdapter.setDataSource(null);
				mListView.removeFooterView(mListBottom);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// For the footer this item is null, so the null check means only history rows start a
			// search.
			SearchRecord searchKeyword = (SearchRecord) parent.getItemAtPosition(position);
			if(Helper.isNotNull(searchKeyword)){
				jumpInterface(searchKeyword.keyword);
			}
		}
	};

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean ret = false;
			// Only the keyboard search action is consumed; other actions return false and keep
			// their default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchSale();
				ret = true;
			}
			return ret;
		}
	};

	/**
	 * 改变搜索类型
	 *
	 * @param type
	 *            0 按商品搜索，1 按店铺搜索
	 */

	private void changeType(int type) {
		// The popup is closed even when the chosen type equals the current one, which then changes
		// nothing else.
		dismissPopupWindow();
		if (searchType != type) {
			searchType = type;
			switch (searchType) {
			case 0:
				mSearchEt.setHint(R.string.hint_search_commodity);
				tvSearch.setText(R.string.text_baby_commodity);
				showCommoditySearch();
				break;
			case 1:
				mSearchEt.setHint(R.string.hint_search_shop);
				tvSearch.setText(R.string.text_baby_business);
				showSearch(type);
				break;
			}
		}
	}

	/**
	 * 取消PopupWindow
	 */

	private void dismissPopupWindow() {
		if (Helper.isNotNull(popupWindow)) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 显示选择宝店，宝贝的 PopupWindow
	 */

	private void showPopupWindow(View v) {
		// The popup is built once and reused on later taps.
		if (Helper.isNull(popupWindow)) {
			View view = ResourceHelper.loadLayout(this, R.layout.popup_search_type);
			view.findViewById(R.id.tv_baby_commodity).setOnClickListener(onClickListener);
			view.findViewById(R.id.tv_baby_business).setOnClickListener(onClickListener);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.popup_choose_animation);
			// Measuring with unspecified size gives the content its natural size before it is
			// first shown.
			popupWindow.getContentView().measure(0, 0);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set so that touches outside can dismiss the window on
			// platform versions that need one.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
		// Shifts the popup left by an eighth of the anchor width and up by a fifth of its height;
		// a 80x50 anchor gives offsets -10 and -10.
		popupWindow.showAsDropDown(v, -v.getWidth() / 8, -v.getHeight() / 5);
	}

	/**
	 * 处理用户搜索
	 */

	private void searchSale() {
		// Trimmed text is both the saved keyword and the query; blank input does nothing.
		String searchContent = mSearchEt.getText().toString().trim();
		if (TextUtils.isEmpty(searchContent)) {
			return;
		}
		SearchRecord searchKeyword = new SearchRecord();
		searchKeyword.keyword = searchContent;
		switch (searchType) {
		case 0:
			App.getInstance().getDao().saveSearchRecord(searchKeyword);
			break;
		case 1:
			initSearchKeyBean();
			// Type 1 keywords are put at the front, and only when CommonMethod.isSave accepts
			// them, so the newest appears first.
			if(CommonMethod.isSave(searchKeyBean.business, searchKeyword)){
				searchKeyBean.business.add(0,searchKeyword);
			}
    		DaoSharedPreferences.getInstance().putObject("user_search_data",searchKeyBean);
			break;
		}
		jumpInterface(searchContent);
	}

	/**
	 * 跳转界面处理
	 */

	private void jumpInterface(String searchContent) {
		Intent intent = null;
		switch (searchType) {
		case 0:
			// Type 0 passes a SearchRecord under the key, while type 1 below passes a plain String
			// under the same key.
			intent = new Intent(this, ShopSaleSearchResultActivity.class);
			SearchRecord searchKey = new SearchRecord(searchContent);
			intent.putExtra("extra:search_key",searchKey);
			break;
		case 1:
			intent = new Intent(this, ProductSearchActivity.class);
			intent.putExtra("show_type", searchType);
			intent.putExtra("extra:search_key", searchContent);
			break;
		}
		// no target screen for other search types
		if (intent == null) {
			return;
		}
		startActivityForResult(intent, ActivityRequestCode.SHOP_SEARCH);
	}

	/**
	 * 初始化bean
	 */

	private void initSearchKeyBean(){
		if (Helper.isNull(searchKeyBean)) {
			searchKeyBean = new SearchKeyBean();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the history lists without resetting the header label.
        initData(false);
    }

    @Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
}
