/*
 * Takes a search keyword and opens SearchResultActivity with it, while SearchPresenter loads data
 * for the history list under the field. A search starts from either the search button or a
 * keyboard action handled by SearchEditorActionListener, and both end in search().
 */
package com.go1233.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.SearchHistoryAdapter;
import com.go1233.presenter.SearchPresenter;
import com.go1233.widget.ClearEditText;
import com.umeng.message.PushAgent;

/** 搜索关键字输入界面 */
public class SearchActivity extends BaseProgressActivity implements
		View.OnClickListener {

	private ClearEditText searchEdit;

	SearchHistoryAdapter searchAdapter;

	/** 键盘动作的事件响应 */
	private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

	/**
	 * Trims the input and does nothing if the result is empty, so blank or whitespace-only input
	 * opens no results screen; the key goes under "extra:search_key", the extra
	 * SearchResultActivity reads.
	 */
	final void search() {
		String text = searchEdit.getText().toString().trim();

		if (!TextUtils.isEmpty(text)) {
			Bundle b = new Bundle();

			b.putString("extra:search_key", text);

			openActivity(SearchResultActivity.class, b);
		}
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_search);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();

		ListView listView = (ListView) findViewById(R.id.listview);

		searchAdapter = new SearchHistoryAdapter(this);
		listView.setAdapter(searchAdapter);

		searchEdit = (ClearEditText) findViewById(R.id.search_edit);
		searchEdit.setOnEditorActionListener(editorActionListener);

		findViewById(R.id.search_button).setOnClickListener(this);
	}

	@Override
	protected final void loadData() {
		// A new presenter is created on every load and reports to a SearchCallback bound to this
		// activity.
		new SearchPresenter(this, new SearchCallback(this)).request();

		showLoading();
	}

	@Override
	protected final void reload() {
		loadData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.search_button:
			// 执行搜索
			search();
			break;

		default:
			break;
		}
	}

}
