/*
 * Shows places near the device. A header above the list holds a shop strip and a record strip, and
 * the list below shows paged records through NearRecordAdapter2. initData finds a position from
 * the last GPS fix, or else from network location updates. onRefresh then fires the shop, promo
 * and record-list tasks together, each reporting to its own listener class that receives this
 * activity. showShopList and showRecordList rebuild the header strips from NearRecord lists, and
 * formatDistance turns a comma-separated coordinate string into kilometres from the stored
 * position. Tapping a list row, like showRecordDetail, opens NearDetailActivity with the record
 * under "extra:near_record".
 */
package com.go1233.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.CollectionUtils;
import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.chinaj.library.utils.image.loader.display.RoundedDisplayer;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.NearRecordAdapter2;
import com.go1233.bean.NearRecord;
import com.go1233.task.NearRecordListTask;
import com.go1233.task.NearbyPromoTask;
import com.go1233.task.NearbyShopTask;
import com.go1233.utils.GeoUtils;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;
import com.umeng.message.PushAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 */
public class NearActivity extends BaseProgressActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {
	// Opens the detail page of the given record
	static void showRecordDetail(NearActivity activity, NearRecord record) {
		// A null record opens nothing; otherwise it travels under the same extra key that
		// NearDetailActivity reads.
		if (record != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("extra:near_record", record);
			activity.openActivity(NearDetailActivity.class, bundle);
		}
	}

	// Stops both loading indicators of the list
	static void stopListLoading(NearActivity activity) {
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

	@Override
	protected final void initContentView() {
		setContentView(R.layout.activity_near);

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		listView = (XListView) findViewById(R.id.listview);

		// The header is inflated with no parent and added through addHeaderView, so it scrolls
		// with the list and sits ahead of the records.
		View header = getLayoutInflater().inflate(R.layout.view_header_near,
				null);
		shopContainer = (LinearLayout) header.findViewById(R.id.linearlayout);
		shopEmptyView = (LinearLayout) header
				.findViewById(R.id.near_shop_empty);
		recordContainer = (LinearLayout) header
				.findViewById(R.id.record_container);
		recordEmptyView = (LinearLayout) header
				.findViewById(R.id.near_record_empty);
		listView.addHeaderView(header);

		nearAdapter = new NearRecordAdapter2(this);
		listView.setAdapter(nearAdapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	protected final void initData() {
		imageLoader = ImageLoader.getInstance();
		imageOptions = new ImageDisplayOptionsBuilder()
				.setLoadingImage(R.drawable.transparent)
				.setFailImage(R.drawable.transparent).setEmptyImage(R.drawable.transparent)
				.setDisplayer(new RoundedDisplayer(8)).build();
		// The three tasks are built only once, so reload reuses them, while image options and
		// location are set up again on every call.
		if (shopTask == null) {
			shopTask = new NearbyShopTask(this, new NearShopListener(this));
		}

		if (promoTask == null) {
			promoTask = new NearbyPromoTask(this, new NearPromoListener(this));
		}

		if (recordListTask == null) {
			recordListTask = new NearRecordListTask(this,
					new NearRecordListener(this));
		}

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With GPS enabled only the last GPS fix is read and no updates are requested; otherwise a
		// network listener is registered with 1000 ms minimum time and 0 m minimum distance, and
		// the last network fix is read at once.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// With no known fix, latitude and longitude keep their earlier values, 0 at first.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} else {
			// Removing the earlier listener first keeps repeated reloads from leaving several
			// listeners registered at once.
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
			}
			locationListener = new NearLocationListener(this);
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 0,
					locationListener);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

		onRefresh();
		showProgress();
	}

	@Override
	public final void onRefresh() {
		// Every refresh reloads shops and promos as well as page 1 of the records, after emptying
		// recordList.
		listView.setPullLoadEnable(true);

		page = 1;
		recordList.clear();

		shopTask.load();
		promoTask.load();
		recordListTask.load(page);
	}

	@Override
	protected final void reload() {
		initData();
	}

	@Override
	protected void onDestroy() {
		// removeUpdates stops the location service from calling the listener, and nulling the
		// field marks it as gone for any later check.
		if (locationListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(locationListener);
			locationListener = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onLoadMore() {
		// page is not advanced in this class, so a load-more asks for its current value.
		recordListTask.load(page);
	}

	int page = 1;
	/**
	 * Position that formatDistance measures from; it stays 0,0 until a fix is read.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private NearLocationListener locationListener;

	ArrayList<NearRecord> recordList = new ArrayList<NearRecord>();

	XListView listView;
	private LinearLayout shopContainer;
	private LinearLayout shopEmptyView;
	private LinearLayout recordContainer;
	private LinearLayout recordEmptyView;

	NearRecordAdapter2 nearAdapter;

	private NearbyShopTask shopTask;
	private NearbyPromoTask promoTask;
	private NearRecordListTask recordListTask;

	private ImageLoader imageLoader;
	private ImageDisplayOptions imageOptions;

	protected final String formatDistance(String localtion) {
		// The input must hold a comma with a number on each side, or the split index or
		// parseDouble throws; the second number is passed to getDistance first, then the first,
		// then the stored position.
		String[] parts = localtion.split(",");
		double distance = GeoUtils
				.getDistance(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]),
						latitude, longitude);

		// Dividing by 1000 under a "km" suffix treats getDistance's result as metres: 1234.5
		// becomes 1.2345, is rounded half-up to two places as 1.23, and returns "1.23km".
		BigDecimal bigDecimal = new BigDecimal(distance / 1000);
		return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
				+ "km";
	}

	protected final void showRecordList(List<NearRecord> recordList) {
		// An empty list only hides recordEmptyView and leaves earlier rows in recordContainer; a
		// non-empty one shows it, clears the container and adds one inflated row per record.
		if (CollectionUtils.isEmpty(recordList)) {
			recordEmptyView.setVisibility(View.GONE);
		} else {
			recordEmptyView.setVisibility(View.VISIBLE);
			recordContainer.removeAllViews();
			for (NearRecord item : recordList) {
				View view = getLayoutInflater().inflate(
						R.layout.adapter_near_record_map, null);

				ImageView imageView = (ImageView) view
						.findViewById(R.id.record_image);
				TextView titleView = (TextView) view.findViewById(R.id.record_title);
				TextView addressView = (TextView) view
						.findViewById(R.id.record_address);
				TextView telephoneView = (TextView) view
						.findViewById(R.id.record_telephone);
				TextView distanceView = (TextView) view
						.findViewById(R.id.record_distance);

				// Each row gets its own click listener carrying that row's record.
				view.findViewById(R.id.record_item).setOnClickListener(
						new NearRecordClickListener(this, item));

				imageLoader.displayImage(item.title_img.thumb_img, imageView,
						imageOptions);
				titleView.setText(item.title);
				addressView.setText(item.address);
				telephoneView.setText(item.telephone);
				// The distance field shows item.location as stored, not a formatDistance result.
				distanceView.setText(item.location);

				recordContainer.addView(view);
			}
		}
	}

	protected final void showShopList(List<NearRecord> shopList) {
		// Same scheme as showRecordList, for shops, using shopEmptyView and shopContainer.
		if (CollectionUtils.isEmpty(shopList)) {
			shopEmptyView.setVisibility(View.GONE);
		} else {
			shopEmptyView.setVisibility(View.VISIBLE);
			shopContainer.removeAllViews();
			for (NearRecord item : shopList) {
				View view = getLayoutInflater().inflate(
						R.layout.adapter_shop_near_map, null);

				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageview);
				TextView titleView = (TextView) view.findViewById(R.id.title);
				TextView addressView = (TextView) view
						.findViewById(R.id.address_location);
				TextView telephoneView = (TextView) view
						.findViewById(R.id.telephone);
				TextView distanceView = (TextView) view
						.findViewById(R.id.distance);

				view.findViewById(R.id.container).setOnClickListener(
						new NearShopClickListener(this, item));

				imageLoader.displayImage(item.title_img.thumb_img, imageView,
						imageOptions);
				titleView.setText(item.title);
				addressView.setText(item.address);
				telephoneView.setText(item.telephone);
				distanceView.setText(item.location);

				shopContainer.addView(view);
			}
		}
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NearRecord item = (NearRecord) parent.getItemAtPosition(position);
		// A null item opens nothing; otherwise it is passed under the extra key NearDetailActivity
		// reads.
		if (item == null) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putParcelable("extra:near_record", item);

		openActivity(NearDetailActivity.class, bundle);
	}
}
