/*
 * Shows one nearby record's details and lets the user apply to it or cancel an application.
 * initialize fills title, address and phone from a record passed in the intent when there is one,
 * otherwise it takes only an id string; either way it requests the full details by id. The detail
 * callback stores the record in mNearRecord, fills the date range, content and image banner, and
 * sets the apply button from apply_status. applyClick later reads mNearRecord's status to choose
 * between the apply and cancel requests, whose callbacks update the button.
 */
package com.go1233.know.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.CollectionUtil;
import com.chinaj.library.utils.DateFormatUtil;
import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.app.App;
import com.go1233.bean.ApplyState;
import com.go1233.bean.IMG;
import com.go1233.bean.NearRecord;
import com.go1233.know.http.GetNearDetailBiz;
import com.go1233.know.http.NearActivityApplyBiz;
import com.go1233.know.http.NearActivityCancelBiz;
import com.go1233.widget.AdBanner;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.sql.Date;
import java.util.ArrayList;

public class NearDetailActivity extends BaseProgressActivity implements View.OnClickListener {
    private AdBanner mBanner;
    private TextView mActivityTitleTv;
    private TextView mActivityAddrTv;
    private TextView mActivityMobileTv;
    private TextView mActivityTimeTv;
    private TextView mActivityContentTv;
    private TextView mApplyBtn;

    private GetNearDetailBiz mGetNearDetailBiz;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    /**
     * Set only by the detail response; until then it is null. applyClick reads it, and the cancel
     * callback updates its status.
     */
    private NearRecord mNearRecord;

    private NearActivityApplyBiz mApplyBiz;
    private NearActivityCancelBiz mCancelBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState, String recordLabel) {
        setContentView(R.layout.near_detail_activity);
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
    protected void findView() {
        super.findView();
        mBanner = (AdBanner) findViewById(R.id.banner);
        mActivityTitleTv = (TextView) findViewById(R.id.activity_title_tv);
        mActivityAddrTv = (TextView) findViewById(R.id.activity_addr_tv);
        mActivityMobileTv = (TextView) findViewById(R.id.activity_mobile_tv);
        mActivityTimeTv = (TextView) findViewById(R.id.activity_time_tv);
        mActivityContentTv = (TextView) findViewById(R.id.activity_content_tv);
        mApplyBtn = (TextView) findViewById(R.id.apply_btn);
        mApplyBtn.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initImgeLoad();
        NearRecord nearRecord = getIntent().getParcelableExtra("extra:near_record");
        if (nearRecord != null) {
            mActivityTitleTv.setText(nearRecord.title);
            mActivityAddrTv.setText(nearRecord.address);
            mActivityMobileTv.setText(nearRecord.telephone);
            initBiz(nearRecord.id);
        } else {
            // With only an id, the text fields stay blank until the details arrive.
            String nearRecordId = getIntent().getStringExtra("extra:near_record_id");
            initBiz(nearRecordId);
        }
        showProgress();
    }

    private void initBiz(String recordId) {
        // Built once across reLoad calls, but a detail request is sent on every call.
        if (mGetNearDetailBiz == null) {
            mGetNearDetailBiz = new GetNearDetailBiz(this, new GetNearDetailBiz.OnGetNearDetailListener() {
                @Override
                public void onResponeOk(NearRecord nearRecord) {
                    dismissProgress();
                    mNearRecord = nearRecord;
                    mActivityTitleTv.setText(nearRecord.title);
                    mActivityAddrTv.setText(nearRecord.address);
                    mActivityMobileTv.setText(nearRecord.telephone);
                    // date_added and date_expired are in seconds. Multiplying by 1000L converts
                    // them to milliseconds in long arithmetic. Example: 1000 s becomes 1000000 ms.
                    // Both dates use the same year-month-day pattern and are joined with " - ".
                    mActivityTimeTv.setText(new StringBuilder(String.valueOf(DateFormatUtil.formatDate(new Date(
                            nearRecord.date_added * 1000L), "yyyy年MM月dd日"))).append(" - ")
                            .append(DateFormatUtil.formatDate(new Date(nearRecord.date_expired * 1000L), "yyyy年MM月dd日"))
                            .toString());
                    mActivityContentTv.setText(nearRecord.content);

                    // content_images must be non-null. The banner is replaced only when there is
                    // at least one image; otherwise it keeps whatever it showed before.
                    if (nearRecord.content_images.size() > 0) {
                        ArrayList<View> imgViews = new ArrayList<View>();
                        for (IMG img : nearRecord.content_images) {
                            ImageView imageView = new ImageView(NearDetailActivity.this);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            mImageLoader.displayImage(img.img, imageView, mOptions);
                            imgViews.add(imageView);
                        }
                        if (!CollectionUtil.isEmpty(imgViews)) {
                            mBanner.setViewPagerViews(imgViews);
                        }
                    }
                    // NOTSTARTED shows the button and JNDONE hides it. DONE (applied) shows it as
                    // the cancel button. Any other state leaves its visibility as it was.
                    switch (ApplyState.getState(nearRecord.apply_status)) {
                        case NOTSTARTED:
                            mApplyBtn.setVisibility(View.VISIBLE);
                            break;
                        case JNDONE:
                            mApplyBtn.setVisibility(View.GONE);
                            break;
                        case DONE:
                            mApplyBtn.setText(R.string.know_near_cancel);
                            mApplyBtn.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onResponeFail(String failMessage, int type) {
                    // Only these two exact messages go to connectFail. The toast is shown in both
                    // branches.
                    if (failMessage.equals("连接超时") || failMessage.equals("无法连接到网络")) {
                        connectFail();
                    } else {
                        dismissProgress();
                    }
                    ToastUtil.show(NearDetailActivity.this, failMessage);
                }
            });
        }
        mGetNearDetailBiz.request(recordId);

        // Unlike the detail request, the apply and cancel objects are created anew on every
        // initBiz call, including each reLoad.
        mApplyBiz = new NearActivityApplyBiz(this, new NearActivityApplyBiz.OnGetActivityListener() {
            @Override
            public void onResponeFail(String failMessage, int type) {
                ToastUtil.show(NearDetailActivity.this, failMessage);
            }

            @Override
            public void onResponeOk() {
                ToastUtil.show(NearDetailActivity.this, "您已报名成功！");
                // Hides the button but leaves mNearRecord.apply_status unchanged.
                mApplyBtn.setVisibility(View.GONE);
            }
        });
        mCancelBiz = new NearActivityCancelBiz(this, new NearActivityCancelBiz.OnGetCancelListener() {

            @Override
            public void onResponeOk() {
                // Restores the apply label and shows the button again; the next tap applies.
                mNearRecord.apply_status = ApplyState.NOTSTARTED.getState();
                mApplyBtn.setText("我要报名");
                mApplyBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponeFail(String failMessage, int type) {
                ToastUtil.show(NearDetailActivity.this, failMessage);
            }
        });
    }

    private void initImgeLoad() {
        mImageLoader = ImageLoader.getInstance();
        // The options leave out the rounded displayer that NearActivity's list uses, so banner
        // images draw with square corners.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.default_ic) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.default_ic).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_btn:
                // applyClick runs only when App.getInstance().isLoginedNotLogin() returns true.
                if (App.getInstance().isLoginedNotLogin()) {
                    applyClick();
                }
                break;

            default:
                break;
        }
    }

    private void applyClick() {
        // Only the NOTSTARTED value sends an apply request; every other status sends a cancel.
        if (mNearRecord.apply_status == ApplyState.NOTSTARTED.getState()) {
            mApplyBiz.request(mNearRecord.id);
        } else {
            mCancelBiz.request(mNearRecord.id);
        }
    }

    @Override
    protected void reLoad() {
        // Reads the intent again and requests the details once more.
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared ImageLoader singleton, which every screen using
        // that instance relies on.
        mBanner.onRemoveAll();
        mImageLoader.clearMemoryCache();
    }

}
