/*
 * Shows a nearby-records screen: a pull-to-refresh, paged list with a header that holds two
 * recommendation strips, one for activities and one for organizations. initialize builds the image
 * options and the three request objects, reads the device location, then calls onRefresh. Every
 * request callback turns each record's coordinate string into a distance label using the stored
 * latitude and longitude. onRefresh resets paging and fires all three requests. onLoadMore asks
 * for mPageNum, which advances only when a non-empty page arrives. Tapping a list row or a strip
 * item opens NearDetailActivity with that record.
 */
package com.go1233.know.ui;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.CollectionUtil;
import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.NearRecord;
import com.go1233.filter.GeoUtil;
import com.go1233.know.adapter.NearRecordAdapter;
import com.go1233.know.http.GetNearBiz;
import com.go1233.know.http.GetRecActivitysBiz;
import com.go1233.know.http.GetRecOrgnsBiz;
import com.go1233.widget.xlistview.XListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NearActivity extends BaseProgressActivity implements View.OnClickListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * Number of nearby records asked for per page; the two recommendation strips are always
     * requested with the fixed arguments 1 and 2 instead.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * Next page to request: onRefresh resets it to 1, and the nearby callback increments it after
     * each non-empty page, so onLoadMore asks for the page after the last one received.
     */
    private int mPageNum = 1;
    /**
     * Holds every nearby page received since the last refresh; after each response the adapter is
     * handed this same list.
     */
    private ArrayList<NearRecord> mNearRecords = new ArrayList<NearRecord>();

    private XListView mListView;
    private NearRecordAdapter mAdapter;
    private LinearLayout mActionView;
    private LinearLayout mOrgnView;
    private LinearLayout mActionLl;
    private LinearLayout mOrgnLl;
    private GetNearBiz mGetNearBiz;
    private GetRecActivitysBiz mGetRecActivitysBiz;
    private GetRecOrgnsBiz mGetRecOrgnsBiz;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    // 当前地址坐标
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Network listener that getLocation registers when GPS is off. It is kept so getLocation and
     * onDestroy can unregister it, and it is null when none is registered.
     */
    private LocationListener mLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState, String recordLabel) {
        setContentView(R.layout.near_activity);
        PushAgent.getInstance(this).onAppStart();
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
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the network listener so the location service stops calling back into a
        // destroyed activity.
        if (mLocationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }

    @Override
    protected void findView() {
        super.findView();
        mListView = (XListView) findViewById(R.id.listView);
        // The header is inflated once and added to the list, so both recommendation strips scroll
        // with the nearby rows.
        View listViewTop = getLayoutInflater().inflate(R.layout.near_list_top, null);
        mActionLl = (LinearLayout) listViewTop.findViewById(R.id.action_ll);
        mActionView = (LinearLayout) listViewTop.findViewById(R.id.action_view);
        mOrgnLl = (LinearLayout) listViewTop.findViewById(R.id.orgn_ll);
        mOrgnView = (LinearLayout) listViewTop.findViewById(R.id.orgn_view);
        mListView.addHeaderView(listViewTop);
        mAdapter = new NearRecordAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);

    }

    @Override
    protected void initialize() {
        // Order matters: onRefresh calls all three request objects, so initBiz must run first.
        // getLocation runs before the requests, so the responses are converted with the fix read
        // here. With no fix, that is 0,0 on the first call.
        initImgeLoad();
        initBiz();
        getLocation();
        onRefresh();
        showProgress();
    }

    private void initBiz() {
        // Each request object is built only once. reLoad calls initialize again, and these null
        // checks keep the existing objects and their callbacks.
        if (mGetRecActivitysBiz == null) {
            mGetRecActivitysBiz = new GetRecActivitysBiz(this, new GetRecActivitysBiz.OnGetRecActivityListener() {

                @Override
                public void onResponeOk(List<NearRecord> list) {
                    // getDistance needs location to still hold the raw coordinate pair. After this
                    // loop the field holds a label such as "1.24km" instead.
                    for (NearRecord nearRecord : list) {
                        nearRecord.location = getDistance(nearRecord.location);
                    }
                    setActionView(list);
                }

                @Override
                public void onResponeFail(String failMessage, int type) {
                    ToastUtil.show(NearActivity.this, failMessage);
                }
            });
        }
        if (mGetRecOrgnsBiz == null) {
            mGetRecOrgnsBiz = new GetRecOrgnsBiz(this, new GetRecOrgnsBiz.OnGetRecOrgnListener() {

                @Override
                public void onResponeOk(List<NearRecord> list) {
                    for (NearRecord nearRecord : list) {
                        nearRecord.location = getDistance(nearRecord.location);
                    }
                    setOrgnView(list);
                }

                @Override
                public void onResponeFail(String failMessage, int type) {
                    ToastUtil.show(NearActivity.this, failMessage);
                }
            });
        }
        if (mGetNearBiz == null) {
            mGetNearBiz = new GetNearBiz(this, new GetNearBiz.OnGetNearListener() {

                @Override
                public void onResponeOk(List<NearRecord> list) {
                    dismissProgress();
                    // A non-empty page advances mPageNum and is appended. An empty page disables
                    // load-more, and the "no more" toast shows only after at least one page.
                    // Example: pages of 5, 5, then 0 leave mPageNum at 3 with 10 records, and the
                    // toast is shown. An empty first page shows no toast.
                    if (!CollectionUtil.isEmpty(list)) {
                        mPageNum++;
                        for (NearRecord nearRecord : list) {
                            nearRecord.location = getDistance(nearRecord.location);
                        }
                        mNearRecords.addAll(list);
                    } else {
                        if (mPageNum > 1) {
                            ToastUtil.show(NearActivity.this, getString(R.string.no_more));
                        }
                        mListView.setEnableLoadMore(false);
                    }
                    // The whole accumulated list is handed over even after an empty page.
                    // onStopLoad then ends both indicators, whichever gesture started the request.
                    mAdapter.setDataSource(mNearRecords);
                    onStopLoad();
                }

                @Override
                public void onResponeFail(String failMessage, int type) {
                    ToastUtil.show(NearActivity.this, failMessage);
                    onStopLoad();
                    // Only these two exact messages lead to connectFail. Any other failure message
                    // just hides the progress after the toast.
                    if (failMessage.equals("连接超时") || failMessage.equals("无法连接到网络")) {
                        connectFail();
                    } else {
                        dismissProgress();
                    }
                }
            });
        }
    }

    /**
     * Splits a comma-separated coordinate pair and passes its second part, then its first part, to
     * GeoUtil, matching the latitude-then-longitude order of the device coordinates that follow.
     * The meters are divided by 1000 and rounded half-up to two decimals. Example: 1236 m gives
     * 1.236, which becomes "1.24km". 2000 m gives "2.0km", because doubleValue drops trailing
     * zeros. A string without two numeric parts throws.
     */
    protected String getDistance(String location) {
        String[] local = location.split(",");
        double distance = GeoUtil.getDistanceOfMeter(Double.parseDouble(local[1]), Double.parseDouble(local[0]),
                latitude, longitude) / 1000.0;
        BigDecimal bd = new BigDecimal(distance);
        return new StringBuilder(String.valueOf(bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())).append("km")
                .toString();
    }

    /**
     * An empty list hides the whole organization section. Otherwise the old rows are removed
     * first, so repeated refreshes do not stack rows, and one row is inflated per record.
     */
    protected void setOrgnView(List<NearRecord> list) {
        if (CollectionUtil.isEmpty(list)) {
            mOrgnView.setVisibility(View.GONE);
        } else {
            mOrgnView.setVisibility(View.VISIBLE);
            mOrgnLl.removeAllViews();

            for (final NearRecord nearRecord : list) {
                View orgnView = getLayoutInflater().inflate(R.layout.near_orgn_item, null);
                ImageView orgnImg = (ImageView) orgnView.findViewById(R.id.recommend_orgn_img);
                TextView orgnTitleTv = (TextView) orgnView.findViewById(R.id.orgn_title_tv);
                TextView orgnAddrTv = (TextView) orgnView.findViewById(R.id.orgn_addr_tv);
                TextView orgnMobileTv = (TextView) orgnView.findViewById(R.id.orgn_mobile_tv);
                TextView orgnDistanceTv = (TextView) orgnView.findViewById(R.id.orgn_distance_tv);
                // The listener sits on the inner row layout. Because nearRecord is a final loop
                // variable, each row opens its own record.
                orgnView.findViewById(R.id.rec_orgn_ll).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toNearDetail(nearRecord);
                    }
                });

                // Needs title_img to be non-null on every recommended record.
                mImageLoader.displayImage(nearRecord.title_img.thumb_img, orgnImg, mOptions);
                orgnTitleTv.setText(nearRecord.title);
                orgnAddrTv.setText(nearRecord.address);
                orgnMobileTv.setText(nearRecord.telephone);
                orgnDistanceTv.setText(nearRecord.location);
                mOrgnLl.addView(orgnView);
            }
        }
    }

    /**
     * Builds the activity strip the same way setOrgnView builds its section, using the activity
     * item layout and ids.
     */
    protected void setActionView(List<NearRecord> list) {
        if (CollectionUtil.isEmpty(list)) {
            mActionView.setVisibility(View.GONE);
        } else {
            mActionView.setVisibility(View.VISIBLE);
            mActionLl.removeAllViews();
            for (final NearRecord nearRecord : list) {
                View actionView = getLayoutInflater().inflate(R.layout.near_action_item, null);
                ImageView actionImg = (ImageView) actionView.findViewById(R.id.recommend_activity_img);
                TextView actionTitleTv = (TextView) actionView.findViewById(R.id.activity_title_tv);
                TextView actionAddrTv = (TextView) actionView.findViewById(R.id.activity_addr_tv);
                TextView actionMobileTv = (TextView) actionView.findViewById(R.id.activity_mobile_tv);
                TextView actionDistanceTv = (TextView) actionView.findViewById(R.id.activity_distance_tv);
                actionView.findViewById(R.id.rec_action_ll).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toNearDetail(nearRecord);
                    }
                });

                mImageLoader.displayImage(nearRecord.title_img.thumb_img, actionImg, mOptions);
                actionTitleTv.setText(nearRecord.title);
                actionAddrTv.setText(nearRecord.address);
                actionMobileTv.setText(nearRecord.telephone);
                actionDistanceTv.setText(nearRecord.location);
                mActionLl.addView(actionView);
            }
        }
    }

    private void initImgeLoad() {
        // Uses the shared ImageLoader singleton. One default drawable covers loading, failure and
        // an empty URI, and images are drawn with rounded corners of radius 8.
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.default_ic) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.default_ic)// 设置图片Uri为空或是错误的时候显示的图片
                .displayer(new RoundedBitmapDisplayer(8)).build();
    }

    @Override
    public void onClick(View v) {

    }

    private void toNearDetail(NearRecord nearRecord) {
        // NearDetailActivity reads the record first under the key "extra:near_record". A null
        // record, such as the item at a position with no record, opens nothing.
        if (nearRecord != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra:near_record", nearRecord);
            startIntent(NearDetailActivity.class, bundle);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NearRecord nearRecord = (NearRecord) parent.getItemAtPosition(position);
        toNearDetail(nearRecord);
    }

    @Override
    public void onRefresh() {
        // Re-enables load-more after an empty page switched it off, then resets to page 1. It
        // clears the accumulated records before requesting, so the next response starts a fresh
        // list. The location is not read again here, so distances keep using the last fix from
        // getLocation.
        mListView.setEnableLoadMore(true);
        mPageNum = 1;
        mNearRecords.clear();
        mGetRecActivitysBiz.requestRecomend(1, 2);

        mGetRecOrgnsBiz.requestRecommend(1, 2);
        mGetNearBiz.request(mPageNum, PAGE_SIZE);
    }

    @Override
    public void onLoadMore() {
        // mPageNum already points past the last received page, so this fetches the next one.
        mGetNearBiz.request(mPageNum, PAGE_SIZE);
    }

    private void onStopLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    protected void reLoad() {
        // Repeats the full setup: it reads the location again and refreshes, reusing the request
        // objects already built.
        initialize();
    }

    /**
     * 获取经纬度
     */
    @SuppressWarnings("static-access")
    private void getLocation() {
        // With GPS enabled, the last GPS fix is read (or the last network fix when there is none)
        // and no updates are requested. Otherwise
        // network updates are registered and the last network fix is read. The listener only logs,
        // so latitude and longitude change only inside this method.
        LocationManager locationManager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);
        // Removes any listener left by an earlier call, such as from reLoad, so at most one is
        // registered.
        if (mLocationListener != null) {
            locationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
        // 判断GPS是否可用
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (l == null) {
                l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // Without any fix, latitude and longitude keep their previous values, which are 0 on
            // the first call.
            if (l != null) {
                latitude = l.getLatitude();
                longitude = l.getLongitude();
            }
        }
        // GPS不可用，尝试使用基站定位
        else {
            // 监听位置变化
            LocationListener locationListener = new LocationListener() {

                // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                // Provider被enable时触发此函数，比如GPS被打开
                @Override
                public void onProviderEnabled(String provider) {
                }

                // Provider被disable时触发此函数，比如GPS被关闭
                @Override
                public void onProviderDisabled(String provider) {

                }

                // 当坐标改变时触发此函数
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        Log.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: "
                                + location.getLongitude());
                    }
                }
            };
            // Asks for network updates at least 1000 ms apart, with no minimum distance.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            mLocationListener = locationListener;
            Location l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (l != null) {
                latitude = l.getLatitude();
                longitude = l.getLongitude();
            }
        }
    }

}
