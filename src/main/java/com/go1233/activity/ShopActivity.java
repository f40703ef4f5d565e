/*
 * Lists sellers page by page and opens ShopSaleActivity for a tapped seller with the SHOP_SELLER
 * sale type. ShopPresenter loads pages and reports to a ShopCallback bound to this activity, which
 * can use listView, shopAdapter, shops and pageIndex. stopListLoading ends the list's refresh and
 * load-more indicators. Touches are inspected before normal dispatch: the back-to-top button hides
 * on upward finger drags and shows on downward ones, and tapping it jumps to the first row.
 */
package com.go1233.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.ShopAdapter;
import com.go1233.bean.Seller;
import com.go1233.bean.ShopSaleType;
import com.go1233.presenter.ShopPresenter;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/** 店铺展示界面 */
public class ShopActivity extends BaseProgressActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListViewListener {

	XListView listView;

	ShopAdapter shopAdapter;

	/* 当前要请求第几页店铺数据 */
	int pageIndex = 1;

	ArrayList<Seller> shops = new ArrayList<Seller>();

	private ShopPresenter shopPresenter;

	/** 结束列表的刷新和加载更多状态 */
	static void stopListLoading(ShopActivity activity) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_shop);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();

		listView = (XListView) this.findViewById(R.id.shop_listview);

		shopAdapter = new ShopAdapter(this);
		listView.setAdapter(shopAdapter);

		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		backToTopButton = (ImageView) findViewById(R.id.shop_back_to_top);
		backToTopButton.setOnClickListener(this);
	}

	@Override
	protected final void loadData() {
		// A new presenter and callback are created on every loadData, replacing the previous ones.
		shopPresenter = new ShopPresenter(this, new ShopCallback(this));

		// 刷新店铺列表
		onRefresh();

		showLoading();
	}

	private boolean isScrollingUp = false;
	private boolean isScrollingDown = false;
	private float downX = 0;
	private float downY = 0;
	private ImageView backToTopButton;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float currentX = event.getX();
		float currentY = event.getY();

		switch (action) {
		// ACTION_DOWN records the start point and falls through into the move branch, where both
		// distances are then 0, so neither flag is set and visibility is left as it was.
		case MotionEvent.ACTION_DOWN:
			downY = currentY;
			downX = currentX;

		case MotionEvent.ACTION_MOVE:
			// Distances are measured from the previous event, because downX and downY are
			// overwritten on every move.
			float dY = Math.abs(currentY - downY);
			float dX = Math.abs(currentX - downX);
			boolean isDown = currentY > downY;
			downY = currentY;
			downX = currentX;
			// Thresholds are in pixels and differ by direction: hiding needs more than 4
			// vertically, showing needs more than 8, and both need under 8 horizontally. Example:
			// a move from y=100 to y=94 with x unchanged gives dY 6 and isDown false, so the
			// button hides.
			isScrollingDown = dX < 8 && dY > 4 && !isDown;
			isScrollingUp = dX < 8 && dY > 8 && isDown;
			if (isScrollingDown) {
				backToTopButton.setVisibility(View.GONE);
			} else if (isScrollingUp) {
				backToTopButton.setVisibility(View.VISIBLE);
			}
			break;

		case MotionEvent.ACTION_UP:
			break;
		}

		// The event always goes on to normal dispatch, so this tracking never consumes a touch.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public final void onRefresh() {
		listView.setLoadMoreEnabled(true);

		pageIndex = 1;
		shops.clear();

		shopPresenter.loadShops(pageIndex);
	}

	@Override
	protected final void reload() {
		// A reload goes straight to a first-page refresh with the existing presenter.
		onRefresh();
	}

	@Override
	public final void onLoadMore() {
		shopPresenter.loadShops(pageIndex);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.shop_back_to_top:
			// Jumps the list to its first row without scrolling through the rows between.
			listView.setSelection(0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Seller info = (Seller) parent.getItemAtPosition(position);

		Bundle b = new Bundle();
		// The seller is passed with putSerializable, together with the SHOP_SELLER type code.
		b.putSerializable("extra:seller", info);
		b.putInt("extra:shop_sale_type", ShopSaleType.SHOP_SELLER.getType());

		openActivity(ShopSaleActivity.class, b);
	}
}
