/*
 * Shows one can-do entry. initialize reads the CanDoItem passed as extra:can_do, shows its title
 * at once, and requests the full detail by that item's id. The response listener fills in the
 * image, long title, explanation and a notice icon through setDetailView. A failure toasts the
 * message and then either reports a connection failure or hides progress. reLoad repeats the same
 * request.
 */
package com.go1233.know.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanDoItem;
import com.go1233.know.http.GetCanDoDetailBiz;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 哪些能做详情界面
 */
public class CanDoDetailActivity extends BaseProgressActivity implements View.OnClickListener{

	private TextView mTitleTv;
	private ImageView mDetailImg;
	private TextView mLongTitleTv;
	private TextView mDetailTv;
	private ImageView mNoticeImg;
	private GetCanDoDetailBiz mGetCanDoDetailBiz;
	/**
	 * Item from the launching intent. Its id keys each detail request, including the ones sent
	 * from reLoad.
	 */
	private CanDoItem mCanDo;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState, String clsName) {
		setContentView(R.layout.can_do_detail_activity);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void findView() {
		super.findView();
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		
		mDetailImg = (ImageView) findViewById(R.id.detail_img);
		mLongTitleTv = (TextView) findViewById(R.id.detail_title_tv);
		mDetailTv = (TextView) findViewById(R.id.detail_tv);
		mNoticeImg = (ImageView) findViewById(R.id.notice_img);
	}
	
	@Override
	protected void initialize() {
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_ic)			//设置图片在加载时显示的图片
		.showImageOnFail(R.drawable.default_ic)				//设置图片加载/解码过程中错误时候显示的图片
		.showImageForEmptyUri(R.drawable.default_ic).build();//设置图片Uri为空或是错误的时候显示的图片
		// The passed item's title goes into the header before the request, so the header is filled
		// while the detail loads. setDetailView replaces it with the response's title.
		mCanDo = getIntent().getParcelableExtra("extra:can_do");
		if(mCanDo != null) {
			mTitleTv.setText(mCanDo.title);
		}
		getCanDoDetail();
		showProgress();
	}
	
	/**
	 * Creates the biz on the first call only, so reLoad reuses the same listener. It does not show
	 * progress itself, which is why both callers call showProgress after it.
	 */
	private void getCanDoDetail() {
		if(mGetCanDoDetailBiz == null) {
			mGetCanDoDetailBiz = new GetCanDoDetailBiz(this, new GetCanDoDetailBiz.OnGetCanDoDetailListener() {
				@Override
				public void onResponeOk(CanDoItem canDo) {
					dismissProgress();
					setDetailView(canDo);
				}
				@Override
				public void onResponeFail(String msg, int code) {
					ToastUtil.show(CanDoDetailActivity.this, msg);
					// The timeout and no-network messages go to connectFail; any other failure
					// only hides the progress view after the toast.
					if(msg.equals("连接超时") || msg.equals("无法连接到网络")) {
						connectFail();
					}else {
						dismissProgress();
					}
				}
			});
		}
		mGetCanDoDetailBiz.request(mCanDo.id);
	}
	
	/**
	 * The notice picks one of three icons: the allowed text gives the fit icon, the forbidden text
	 * gives the forbidden icon, and any other value falls back to the warning icon.
	 */
	protected void setDetailView(CanDoItem canDo) {
		mTitleTv.setText(canDo.title);
		mImageLoader.displayImage(canDo.img, mDetailImg, mOptions);
		mLongTitleTv.setText(canDo.long_title);
		mDetailTv.setText(canDo.act_explain);
		if(canDo.notice.equals("可以")) {
			mNoticeImg.setImageResource(R.drawable.caneat_fit_ic);
		}else if(canDo.notice.equals("禁止")) {
			mNoticeImg.setImageResource(R.drawable.caneat_forbidden_ic);
		}else {
			mNoticeImg.setImageResource(R.drawable.caneat_warn_ic);
		}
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
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	@Override
	protected void reLoad() {
		getCanDoDetail();
		showProgress();
	}

}
