/*
 * Shows one course's title, text and images, and lets the user praise it. The course arrives
 * either as a parcelable CourseInfo or as a bare id extra, and initialize requests the detail with
 * whichever is present while showing progress. The response fills the title, the footer text and
 * the image adapter. A successful praise sets RESULT_OK, so the list fragment that started this
 * screen reloads. onResume and onPause forward the lifecycle to several analytics SDKs, and reLoad
 * simply repeats initialize.
 */
package com.go1233.know.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.app.App;
import com.go1233.bean.CourseDetail;
import com.go1233.bean.CourseInfo;
import com.go1233.know.adapter.ImageAdapter;
import com.go1233.know.http.CoursePraiseBiz;
import com.go1233.know.http.GetCourseDetailBiz;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 知识课程详情
 */
public class CourseDetailActivity extends BaseProgressActivity implements View.OnClickListener{
	
	private TextView mCourseNameTv;
	private TextView mCourseContentTv;
	private TextView mPraiseTv;// 点赞
	
	private ImageAdapter mAdapter;
	
	private CourseInfo mCourseInfo;
	
	private GetCourseDetailBiz mGetCourseDetailBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState, String rootViewName) {
		super.setContentView(R.layout.course_detail_activity);
		// 设置推送的启动
        PushAgent.getInstance(this).onAppStart();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void findView() {
		super.findView();
		mCourseNameTv = (TextView) findViewById(R.id.course_name_tv);
		
		ListView listView = (ListView) findViewById(R.id.listView);
		// Inflated with no parent because addFooterView attaches it; the lint warning for that is
		// suppressed above.
		View listViewFoot = getLayoutInflater().inflate(R.layout.course_detail_list_foot, null);
		mCourseContentTv = (TextView) listViewFoot.findViewById(R.id.course_content_tv);
		mPraiseTv = (TextView) listViewFoot.findViewById(R.id.praise_tv);
		mPraiseTv.setOnClickListener(this);
		// The footer carries the content text and the praise button, so both scroll below the
		// image rows.
		listView.addFooterView(listViewFoot);
		
		mAdapter = new ImageAdapter(this);
		listView.setAdapter(mAdapter);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initialize() {
		// A new helper is built on every call, including each reLoad.
		initBiz();
		CourseInfo courseInfo = getIntent().getParcelableExtra("extra:course_info");
		// With a parcelled CourseInfo the title shows at once, before the detail arrives, and
		// mCourseInfo is kept for praising.
		if(courseInfo != null){
			mCourseInfo = courseInfo;
			mCourseNameTv.setText(courseInfo.title);
			mGetCourseDetailBiz.request(courseInfo.id);
		}else{
			// Fallback when only an id is passed. mCourseInfo then stays null, and praiseCourse
			// reads this same extra.
			String courseId = getIntent().getStringExtra("extra:course_id");
			mGetCourseDetailBiz.request(courseId);
		}
		showProgress();
	}
	
	private void initBiz(){
		mGetCourseDetailBiz = new GetCourseDetailBiz(this, new GetCourseDetailBiz.OnGetCourseDetailListener() {
			
			@Override
			public void onResponeOk(CourseDetail detail) {
				dismissProgress();
				mCourseNameTv.setText(detail.title);
				mCourseContentTv.setText(detail.content);
				mAdapter.setDataSource(detail.content_images);
			}
			
			@Override
			public void onResponeFail(String msg, int code) {
				// These two connection messages go to connectFail rather than just hiding
				// progress. Every other failure only dismisses the progress. All failures still
				// show the message as a toast.
				if(msg.equals("连接超时") || msg.equals("无法连接到网络")){
					connectFail();
				}else{
					dismissProgress();
				}
				ToastUtil.show(CourseDetailActivity.this, msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.praise_tv:
			// The praise request is sent only when isLoginedNotLogin returns true.
			if(App.getInstance().isLoginedNotLogin())praiseCourse();
			break;
		}
	}
	
	private void praiseCourse(){
		CoursePraiseBiz mCoursePraiseBiz = new CoursePraiseBiz(this, new CoursePraiseBiz.OnPraiseListener() {
			
			@Override
			public void onResponeOk() {
				// When this activity finishes, the result makes the calling fragment's
				// onActivityResult run onRefresh.
				setResult(RESULT_OK);
				ToastUtil.show(CourseDetailActivity.this, "点赞成功！");
			}
			
			@Override
			public void onResponeFail(String msg, int code) {
				ToastUtil.show(CourseDetailActivity.this, msg);
			}
		});
		// Uses the parcelled course's id if one was given, otherwise the id extra, matching
		// whichever path initialize took.
		mCoursePraiseBiz.request(mCourseInfo != null ? mCourseInfo.id : getIntent().getStringExtra("extra:course_id"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each analytics call here is paired with the matching pause call in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		//百度移动统计SDK
		StatService.onResume(this);
		//TalkingData统计
		TCAgent.onResume(this);
		//腾讯分析
		com.tencent.stat.StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		//百度移动统计SDK
		StatService.onPause(this);
		//TalkingData统计
		TCAgent.onPause(this);
		//腾讯分析
		com.tencent.stat.StatService.onPause(this);
	}

	@Override
	protected void reLoad() {
		// Re-running initialize rebuilds the request helper, re-reads the intent extras and shows
		// progress again.
		initialize();
	}
	
}
