/*
 * Shows the goods of one promotional topic, read from the "special" intent extra, in a list that
 * is filled page by page through a TopicGoodsLoader. onCreate finds the views, sets the title,
 * attaches a loading footer and an adapter over goodsList, and hands this activity to a scroll
 * listener and to the loader's callback. It then requests page currentPage with pageSize items.
 * loadGoods sets isFetchingData before each request and, for pages after the first, clears
 * hasMore. Tapping the offline view asks for the same page again.
 */
package com.go1233.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaj.library.utils.image.display.ImageDisplayOptions;
import com.chinaj.library.utils.image.display.ImageDisplayOptionsBuilder;
import com.go1233.R;
import com.go1233.bean.HomeSpecial;
import com.go1233.bean.SimpleGoods;
import com.go1233.request.TopicGoodsLoader;
import com.go1233.util.NetworkUtils;
import com.go1233.widget.GifView;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销主题
 */
public class SpecialActivity extends Activity implements View.OnClickListener {

	HomeSpecial special;
	GoodsAdapter adapter;
	List<SimpleGoods> goodsList;
	ListView listView;
	View loadingView, footerView;
	TextView titleView;
	ImageButton backButton;
	View emptyView;
	View offlineView;
	GifView gifView;
	ImageDisplayOptions imageOptions;
	boolean isFetchingData = true;
	boolean hasMore;
	/**
	 * Paging starts at 1, so the first request asks for page 1 with 20 items.
	 */
	int currentPage = 1;
	int pageSize = 20;
	Context context;
	LayoutInflater inflater;

	TopicGoodsLoader loader;

	/**
	 * 加载数据
	 * 
	 * @param topic_id
	 * @param page
	 * @param pageSize
	 */
	final void loadGoods(int topic_id, int page, int pageSize) {
		isFetchingData = true;
		// Only follow-up pages clear hasMore while their request runs; the first request leaves it
		// as it stands.
		if (page > 1) {
			hasMore = false;
		}
		loader.load(topic_id, page, pageSize);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		inflater = LayoutInflater.from(this);

		setContentView(R.layout.activity_special);

		// The caller must pass a HomeSpecial under "special"; its title and topic_id are used
		// below.
		special = (HomeSpecial) getIntent().getExtras().get("special");

		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.text_title);
		listView = (ListView) findViewById(R.id.listview);
		footerView = inflater.inflate(R.layout.layout_listview_loading, null);
		loadingView = findViewById(R.id.loading);
		gifView = (GifView) findViewById(R.id.gifview);
		offlineView = findViewById(R.id.offline_view);
		offlineView.setOnClickListener(this);
		emptyView = findViewById(R.id.empty_view);

		imageOptions = new ImageDisplayOptionsBuilder()
				.placeholder(R.drawable.ic_image_error)
				.errorImage(R.drawable.ic_image_error)
				.emptyImage(R.drawable.ic_image_error)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 初始化数据
		titleView.setText(special.title);
		goodsList = new ArrayList<SimpleGoods>();
		adapter = new GoodsAdapter(this, goodsList);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to show.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new GoodsScrollListener(this));
		GoodsLoadCallback callback = new GoodsLoadCallback(this);
		loader = new TopicGoodsLoader(callback);

		loadingView.setVisibility(View.VISIBLE);
		// Offline, the GIF plays and the offline view replaces the empty view; online, the empty
		// view shows and the GIF stops. The request below is sent in both cases.
		if (!NetworkUtils.isAvailable(this)) {
			gifView.setPlaying(true);
			emptyView.setVisibility(View.GONE);
			offlineView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			offlineView.setVisibility(View.GONE);
			gifView.setPlaying(false);
		}
		loadGoods(special.topic_id, currentPage, pageSize);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:// 返回
			finish();
			break;
		case R.id.offline_view:// 重新加载
			// Retries with the unchanged currentPage, so the page that was being requested is
			// asked for again.
			loadGoods(special.topic_id, currentPage, pageSize);
			break;
		}
	}
}
