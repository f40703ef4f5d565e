/*
 * Shows the full detail of one food item. It reads a partial item from the launching intent under
 * "extra:can_eat" and shows its title at once, then asks GetCanEatDetailBiz for the full record by
 * that item's id and fills the views when the reply arrives. findView binds the widgets before
 * initialize uses them. The response callback, reLoad and setDetailView share mCanEat, which is
 * replaced by the fetched record. A failure shows its message as a toast and either hands over to
 * connectFail or just hides the progress view.
 */
package com.go1233.know.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.CollectionUtil;
import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanEatItem;
import com.go1233.bean.CanEatRestr;
import com.go1233.know.http.GetCanEatDetailBiz;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class CanEatDetailActivity extends BaseProgressActivity implements View.OnClickListener{

	/**
	 * The shared image loader and the options built in initialize use one default drawable for
	 * loading, failure and empty URI alike.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	
	/**
	 * Each of the four stage rows pairs a comment text with a notice icon chosen in setDetailView;
	 * findView must run before any of these widgets is used.
	 */
	private TextView mTitleTv;
	private ImageView mDetailImg;
	private TextView mPregnantTv;
	private ImageView mPregnantNoticeImg;
	private TextView mPuerperaTv;
	private ImageView mPuerperaNoticeImg;
	private TextView mLactationTv;
	private ImageView mLactationNoticeImg;
	private TextView mBabyTv;
	private ImageView mBabyNoticeImg;
	private TextView mNutritionTv;
	private ImageView mRestrictionImg;
	private LinearLayout mRestrictionLl;
	
	/**
	 * Starts as the item passed in the intent and is replaced by the fetched detail, so its id
	 * drives every later request, including reLoad.
	 */
	private CanEatItem mCanEat;
	/**
	 * Created on the first request and reused afterwards, so one listener serves both the first
	 * load and any retry.
	 */
	private GetCanEatDetailBiz mGetCanEatDetailBiz;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState, String onSaveInstanceStateKey) {
	    setContentView(R.layout.can_eat_detail_activity);
	    PushAgent.getInstance(this).onAppStart();
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page start and resume to each analytics agent, using the simple class name
		// as the page name; onPause closes the same page with matching calls in the same order.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		TCAgent.onResume(this);
		com.tencent.stat.StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		TCAgent.onPause(this);
		com.tencent.stat.StatService.onPause(this);
	}
	@Override
	protected void findView() {
		// Calls the base version first, then binds every widget this screen fills from the
		// can_eat_detail_activity layout.
		super.findView();
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mDetailImg = (ImageView) findViewById(R.id.detail_img);
		mPregnantTv = (TextView) findViewById(R.id.pregnant_tv);
		mPregnantNoticeImg = (ImageView) findViewById(R.id.pregnant_notice_img);
		mPuerperaTv = (TextView) findViewById(R.id.puerpera_tv);
		mPuerperaNoticeImg = (ImageView) findViewById(R.id.puerpera_notice_img);
		mLactationTv = (TextView) findViewById(R.id.lactation_tv);
		mLactationNoticeImg = (ImageView) findViewById(R.id.lactation_notice_img);
		mBabyTv = (TextView) findViewById(R.id.baby_tv);
		mBabyNoticeImg = (ImageView) findViewById(R.id.baby_notice_img);
		mNutritionTv = (TextView) findViewById(R.id.nutrition_tv);
		mRestrictionImg = (ImageView) findViewById(R.id.restriction_img);
		mRestrictionLl = (LinearLayout) findViewById(R.id.restriction_ll);
	}
	@Override
	protected void initialize() {
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_ic)
		.showImageOnFail(R.drawable.default_ic)
		.showImageForEmptyUri(R.drawable.default_ic)
		.build();
		
		// When the extra is present its title is shown right away, before the detail request
		// returns.
		mCanEat = getIntent().getParcelableExtra("extra:can_eat");
		if(mCanEat != null){
			mTitleTv.setText(mCanEat.title);
		}
		
		// The request is sent before the progress view is shown; the callbacks later dismiss it or
		// switch to the failure state.
		getCanEatDetail();
		showProgress();
	}
	
	private void getCanEatDetail(){
		if(mGetCanEatDetailBiz == null){
			mGetCanEatDetailBiz = new GetCanEatDetailBiz(this, new GetCanEatDetailBiz.OnGetCanEatDetailListener() {
				
				@Override
				public void onResponeOk(CanEatItem canEatDetail) {
					// Storing the fetched item means a later reLoad requests by the id from the
					// server's record rather than the intent's.
					mCanEat = canEatDetail;
					setDetailView(canEatDetail);
					dismissProgress();
				}
				
				@Override
				public void onResponeFail(String msg, int responseCode) {
					ToastUtil.show(CanEatDetailActivity.this, msg);
					// Only these two exact strings, compared with equals, go to connectFail; any
					// other message only hides the progress view and leaves the screen as it was.
					if(msg.equals("\u8fde\u63a5\u8d85\u65f6") || msg.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc")){
						connectFail();
					}else{
						dismissProgress();	
					}
				}
			});
		}
		mGetCanEatDetailBiz.request(mCanEat.id);
	}
	
	/**
	 * Fills every section from one fetched item. Each stage's notice code maps to an icon the same
	 * way: 1 gives the fit icon, 2 the forbidden icon, and any other value, such as 0 or 3, the
	 * warning icon. For example, pregnant_notice 2 with baby_notice 0 puts a forbidden icon in the
	 * first row and a warning icon in the last.
	 */
	protected void setDetailView(CanEatItem canEatDetail) {
		
		mTitleTv.setText(canEatDetail.title);
		// Goes through the shared options, so an empty image URL shows the default drawable.
		mImageLoader.displayImage(canEatDetail.img, mDetailImg, mOptions);
		mPregnantTv.setText(canEatDetail.pregnant_comment);
		if(canEatDetail.pregnant_notice == 1){
			mPregnantNoticeImg.setImageResource(R.drawable.caneat_fit_ic);
		}else if(canEatDetail.pregnant_notice == 2){
			mPregnantNoticeImg.setImageResource(R.drawable.caneat_forbidden_ic);
		}else{
			mPregnantNoticeImg.setImageResource(R.drawable.caneat_warn_ic);
		}
		
		mPuerperaTv.setText(canEatDetail.puerpera_comment);
		if(canEatDetail.puerpera_notice == 1){
			mPuerperaNoticeImg.setImageResource(R.drawable.caneat_fit_ic);
		}else if(canEatDetail.puerpera_notice == 2){
			mPuerperaNoticeImg.setImageResource(R.drawable.caneat_forbidden_ic);
		}else{
			mPuerperaNoticeImg.setImageResource(R.drawable.caneat_warn_ic);
		}
		
		mLactationTv.setText(canEatDetail.lactation_comment);
		if(canEatDetail.lactation_notice == 1){
			mLactationNoticeImg.setImageResource(R.drawable.caneat_fit_ic);
		}else if(canEatDetail.lactation_notice == 2){
			mLactationNoticeImg.setImageResource(R.drawable.caneat_forbidden_ic);
		}else{
			mLactationNoticeImg.setImageResource(R.drawable.caneat_warn_ic);
		}
		
		mBabyTv.setText(canEatDetail.baby_comment);
		if(canEatDetail.baby_notice == 1){
			mBabyNoticeImg.setImageResource(R.drawable.caneat_fit_ic);
		}else if(canEatDetail.baby_notice == 2){
			mBabyNoticeImg.setImageResource(R.drawable.caneat_forbidden_ic);
		}else{
			mBabyNoticeImg.setImageResource(R.drawable.caneat_warn_ic);
		}
		
		mNutritionTv.setText(canEatDetail.nutrition);
		
		// Restriction rows are rebuilt from scratch. The container is cleared first so a repeated
		// call, such as after reLoad, does not stack duplicate rows, and one can_eat_detail_item
		// view is inflated per entry with its name and content. With a null or empty list only the
		// header image is hidden.
		if(!CollectionUtil.isEmpty(canEatDetail.restriction)){
			mRestrictionLl.removeAllViews();
			mRestrictionImg.setVisibility(View.VISIBLE);
			for(CanEatRestr restr : canEatDetail.restriction){
				// Inflated with a null parent, so the row's root layout attributes are dropped and
				// the LinearLayout gives it default params when added.
				View view = getLayoutInflater().inflate(R.layout.can_eat_detail_item, null);
				TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
				TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
				nameTv.setText(restr.name);
				contentTv.setText(restr.content);
				mRestrictionLl.addView(view);
			}
		}else{
			mRestrictionImg.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	@Override
	protected void reLoad() {
		getCanEatDetail();
		showProgress();
	}
	
	
	
}
