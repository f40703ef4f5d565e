/*
 * Shows one growth plan: a header filled from the GrowPlan passed in the intent, a task list
 * fetched from the server by plan id, and a status button that joins and then confirms the plan.
 * initialize reads the intent, fills the header, sends the GetGrowPlanDetailBiz request and shows
 * progress. The detail callback hides progress and inflates one row per task, each with up to
 * three thumbnails and an optional video link. A status click opens a confirmation dialog whose
 * positive button sends PlanApplyBiz or PlanConfirmBiz. Each success callback updates
 * mGrowPlan.apply_status and the views and sets the result, so the next click takes the next
 * branch.
 */
package com.go1233.know.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.app.App;
import com.go1233.bean.ApplyState;
import com.go1233.bean.GrowPlan;
import com.go1233.bean.GrowPlanTask;
import com.go1233.bean.IMG;
import com.go1233.community.ui.ShowPhotoActivity;
import com.go1233.dialog.CustomDialog;
import com.go1233.know.http.GetGrowPlanDetailBiz;
import com.go1233.know.http.PlanApplyBiz;
import com.go1233.know.http.PlanConfirmBiz;
import com.go1233.video.ui.VideoViewActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Plan detail screen. The header comes from the "extra:grow_plan" parcelable when present,
 * otherwise only the task list is fetched by "extra:grow_plan_id" and the plan is taken as not
 * yet joined. The status button moves a plan
 * from NOTSTARTED to JNDONE (apply) and then to DONE (confirm).
 */
public class GrowDetailActivity extends BaseProgressActivity implements View.OnClickListener{

	private LinearLayout mTaskLl;
	private ImageView mPlanImg;
	private TextView mPlanNameTv;
	private TextView mPlanJoinNumTv;
	private TextView mPlanDescTv;
	private TextView mJoinStatusTv;
	private ImageView mPlanStateImg;
	
	private PlanApplyBiz mPlanApplyBiz;
	private PlanConfirmBiz mConfirmBiz;
	private GetGrowPlanDetailBiz mGetGrowPlanDetailBiz;
	/**
	 * Shared by the header, both request callbacks and the dialogs; its apply_status decides which
	 * dialog a click opens and is updated on each successful request.
	 */
	private GrowPlan  mGrowPlan;
	
	/**
	 * Built on first use and reused on later clicks, so each dialog and its listener are created
	 * once.
	 */
	private Dialog mApplyDialog;
	private Dialog mCompleteDialog;
	
	//----------------imageloader---------------------------
	private ImageLoader mImageLoader;
	/**
	 * The same placeholder drawable is used while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions mOptions;

	/**
	 * Same value as Activity.RESULT_OK, which it hides; the caller receives it after a successful
	 * apply or confirm.
	 */
	private final static int RESULT_OK = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState, String TAG) {
		// Only sets the layout; view lookup and data loading are done in findView and initialize.
		setContentView(R.layout.grow_detail_activity); 
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are reported to each analytics SDK, and onPause below mirrors each
		// call.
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
		mTaskLl  = (LinearLayout)findViewById(R.id.task_ll);
		mPlanImg = (ImageView)findViewById(R.id.plan_img);
		mPlanNameTv = (TextView)findViewById(R.id.plan_name_tv);
		mPlanJoinNumTv = (TextView)findViewById(R.id.plan_join_num_tv);
		mPlanDescTv = (TextView)findViewById(R.id.task_desc_tv);
		mJoinStatusTv = (TextView)findViewById(R.id.join_status_tv);
		// The status button is the only view wired to this activity's onClick.
		mJoinStatusTv.setOnClickListener(this);
		mPlanStateImg = (ImageView)findViewById(R.id.plan_state_img);
	}

	@Override
	protected void initialize() {
		// Calls the base class's findView, not the override above.
		super.findView();
		// The image loader and the detail request object must exist before the request below is
		// sent.
		initImgeLoad();
		initBiz();
		// Without the parcelable the header views stay unfilled.
		mGrowPlan = (GrowPlan) getIntent().getParcelableExtra("extra:grow_plan");
		if(mGrowPlan != null){
			mPlanImg.setImageResource(mGrowPlan.randImgres);
			mPlanNameTv.setText(mGrowPlan.title);
			mPlanJoinNumTv.setText(""+mGrowPlan.joinnum);
			mPlanDescTv.setText(mGrowPlan.brief);
			// NOTSTARTED shows the join button; JNDONE shows the complete button with a processing
			// badge; DONE hides the button and shows a completed badge; any other state leaves the
			// layout defaults.
			switch (ApplyState.getState(mGrowPlan.apply_status)) {
			case NOTSTARTED:
				mJoinStatusTv.setBackgroundResource(R.drawable.grow_join_ic);
				break;
			case JNDONE:
				mJoinStatusTv.setBackgroundResource(R.drawable.grow_complete_ic);
				mPlanStateImg.setImageResource(R.drawable.grow_plan_processing);
				break;
			case DONE:
				mJoinStatusTv.setVisibility(View.GONE);
				mPlanStateImg.setImageResource(R.drawable.grow_plan_complete);
				break;
			default:
				break;
			}
			mGetGrowPlanDetailBiz.request(mGrowPlan.plan_id);
		}else{
			String growPlanId = getIntent().getStringExtra("extra:grow_plan_id");
			// Opened by id (a server-driven jump): the plan is known by its id, not yet joined here
			mGrowPlan = new GrowPlan();
			mGrowPlan.plan_id = growPlanId;
			mGetGrowPlanDetailBiz.request(growPlanId);
		}
		// Progress stays up until the detail callback dismisses it or the failure path handles it.
		showProgress();
	}

	/**
	 * Appends one inflated row per task in list order; an empty list adds nothing.
	 */
	private void setTaskView(List<GrowPlanTask> arrayList){
		if(arrayList.size() > 0){
			for(int i = 0; i < arrayList.size(); i++){
				
			final 	GrowPlanTask planTask = arrayList.get(i);
				
				View view = getLayoutInflater().inflate(R.layout.grow_detail_list_item, null);
				TextView stepTv = (TextView)view.findViewById(R.id.detail_task_step_tv);
				// Steps are numbered from 1, e.g. the third task reads "3." followed by its
				// description.
				stepTv.setText((i+1)+"."+planTask.description);
				
				ImageView oneImg = (ImageView)view.findViewById(R.id.one_img);
				ImageView secondImg = (ImageView)view.findViewById(R.id.two_img);
				ImageView threeImg = (ImageView)view.findViewById(R.id.three_img);
				
				setImage(oneImg,secondImg,threeImg,planTask);
				
				TextView videoTv = (TextView)view.findViewById(R.id.add_video_tv);
				// The video link shows only when the task has a video with a non-empty URL, and
				// the click passes that URL to VideoViewActivity.
				if(planTask.video != null && !TextUtils.isEmpty(planTask.video.video_url)){
					videoTv.setVisibility(View.VISIBLE);
					videoTv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString(VideoViewActivity.URL, planTask.video.video_url);
							startIntent(VideoViewActivity.class, bundle);
						}
					});
				}else{
					videoTv.setVisibility(View.GONE);
				}
				
				// Inserting at index i keeps the rows in task order.
				mTaskLl.addView(view,i);
			}
		}
	}
	
	/**
	 * Fills the three thumbnail slots from img_list: slot k shows image k and opens the full list
	 * at k. A list of two shows slots one and two and hides the third, and images past the third
	 * are not shown. A null list leaves all three slots as the layout set them.
	 */
	private void setImage(ImageView one ,ImageView two,ImageView three,final GrowPlanTask arrayList){
		final ArrayList<IMG> imgs =  arrayList.img_list;
		if(imgs != null){
			if(imgs.size() > 0){
				IMG img = imgs.get(0);
				mImageLoader.displayImage(img.img, one, mOptions);
				one.setVisibility(View.VISIBLE);
				one.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startShowPhoto(0, imgs);
					}
				});
			}else{
				one.setVisibility(View.GONE);
			}
			if(imgs.size() > 1){
				IMG img = imgs.get(1);
				mImageLoader.displayImage(img.img, two, mOptions);
				two.setVisibility(View.VISIBLE);
				two.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startShowPhoto(1, imgs);
					}
				});
			}else{
				two.setVisibility(View.GONE);
			}
			if(imgs.size() > 2){
				IMG img = imgs.get(2);
				mImageLoader.displayImage(img.img, three, mOptions);
				three.setVisibility(View.VISIBLE);
				three.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startShowPhoto(2, imgs);
					}
				});
			}else{
				three.setVisibility(View.GONE);
			}
		}
	}

	private void initBiz(){
		if(mGetGrowPlanDetailBiz == null){
			mGetGrowPlanDetailBiz = new GetGrowPlanDetailBiz(this, new GetGrowPlanDetailBiz.OnGetPlanDetailListener() {
				
				@Override
				public void onResponeOk(List<GrowPlanTask> growPlanTasks) {
					dismissProgress();
					setTaskView(growPlanTasks);
				}
				
				@Override
				public void onResponeFail(String errorMsg, int errorCode) {
					// The two connection-failure messages go to connectFail instead of just
					// dismissing progress; either way the message is toasted.
					if(errorMsg.equals("连接超时") || errorMsg.equals("无法连接到网络")){
						connectFail();
					}else{
						dismissProgress();
					}
					ToastUtil.show(GrowDetailActivity.this, errorMsg);
				}
			});
		}
	}

	/**
	 * Passes the whole list and the tapped index, e.g. tapping the second thumbnail sends position
	 * 1.
	 */
	private void startShowPhoto(int position,ArrayList<IMG> imgs){
		Intent intent = new Intent();
		intent.putExtra("extra:image_position", position);
		intent.putExtra("extra:image_list", imgs);
		intent.setClass(this, ShowPhotoActivity.class);
		startActivity(intent);
	}
	
	private void initImgeLoad() {
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.join_status_tv:
			// The join flow runs only when isLoginedNotLogin returns true; other view ids do
			// nothing.
			if(App.getInstance().isLoginedNotLogin()){
				joinPlan();
			}
			break;
		default:
			break;
		}
	}
	
	private void joinPlan(){
		// No plan yet (initialize has not run)
		if(mGrowPlan == null){
			return;
		}
		// Both request objects are created on the first click and reused later, each with a
		// listener that updates this screen.
		if(mPlanApplyBiz == null){
			mPlanApplyBiz = new PlanApplyBiz(this, new PlanApplyBiz.OnGetPlanApplyListener() {
				
				@Override
				public void onResponeOk() {
					setResult(RESULT_OK);
					mJoinStatusTv.setBackgroundResource(R.drawable.grow_complete_ic);
					mPlanStateImg.setImageResource(R.drawable.grow_plan_processing);
					// Moving the local state to JNDONE makes the next click open the complete
					// dialog instead of the apply dialog.
					mGrowPlan.apply_status = ApplyState.JNDONE.getState();
					 ToastUtil.show(GrowDetailActivity.this, "您已成功报名！");
				}
				
				@Override
				public void onResponeFail(String errorMsg, int errorCode) {
					ToastUtil.show(GrowDetailActivity.this, errorMsg);
				}
			});
		}
		if(mConfirmBiz == null){
			mConfirmBiz = new PlanConfirmBiz(this, new PlanConfirmBiz.OnGetPlanConfirmListener() {
				
				@Override
				public void onResponeOk() {
					setResult(RESULT_OK);
					// DONE hides the button, so no later click reaches the switch below.
					mGrowPlan.apply_status = ApplyState.DONE.getState();
					mJoinStatusTv.setVisibility(View.GONE);
					mPlanStateImg.setImageResource(R.drawable.grow_plan_complete);
					ToastUtil.show(GrowDetailActivity.this, "您已确认完成！");
				}
				
				@Override
				public void onResponeFail(String errorMsg, int errorCode) {
					ToastUtil.show(GrowDetailActivity.this, errorMsg);
				}
			});
		}
		// Picks the dialog from the current state; DONE and unknown states show nothing.
		switch (ApplyState.getState(mGrowPlan.apply_status)) {
		case NOTSTARTED:
			if(mApplyDialog == null){
				mApplyDialog = new CustomDialog.Builder(this).setMessage(R.string.apply_grow_plan_dialog)
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.yes,new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// plan_id is read from the shared plan when the button is
										// tapped.
										mPlanApplyBiz.request(mGrowPlan.plan_id);
									}
								}).create();
			}
			mApplyDialog.show();
			break;
		case JNDONE:
			if(mCompleteDialog == null){
				mCompleteDialog   = new CustomDialog.Builder(this).setMessage(R.string.complete_grow_plan_dialog)
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.yes,new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mConfirmBiz.request(mGrowPlan.plan_id);
									}
								}).create();
			}
			mCompleteDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void reLoad() {
		// Reruns the whole setup, so the intent is read again and the detail request sent again.
		initialize();
	}
}
