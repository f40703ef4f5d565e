/*
 * Shows one course's detail in a list with a footer that holds a title and a collect button.
 * findViews builds the list and footer, loadData starts a CourseDetailLoader with the course id
 * from the intent, and reload repeats loadData with a new loader. The collect button sends a
 * CourseCollectRequest for the same id once the user is logged in.
 */
package com.go1233.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.CourseDetailAdapter;
import com.go1233.app.App;
import com.go1233.bean.CourseInfo;
import com.go1233.task.CourseCollectRequest;
import com.go1233.task.CourseDetailLoader;
import com.umeng.message.PushAgent;

/**
 * 知识详情页面
 */
public class CourseDetailActivity extends BaseProgressActivity implements View.OnClickListener {

	TextView titleView; // 标题栏
	TextView footerText;
	private TextView collectButton;
	CourseDetailAdapter adapter;
	private CourseDetailLoader loader;

	private CourseInfo courseInfo;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_course_detail);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();

		titleView = (TextView) findViewById(R.id.title);

		ListView listView = (ListView) findViewById(R.id.listview);

		LayoutInflater inflater = getLayoutInflater();
		View footerView = inflater.inflate(R.layout.course_detail_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.txt_title);
		collectButton = (TextView) footerView.findViewById(R.id.txt_collect);
		collectButton.setOnClickListener(this);

		// Added before setAdapter, which older ListView versions require for footers.
		listView.addFooterView(footerView);
		adapter = new CourseDetailAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected final void loadData() {
		loader = new CourseDetailLoader(this, new CourseDetailCallback(this));
		// A parcelled CourseInfo lets the title show before loading; without it only the string id
		// extra is loaded and courseInfo stays null.
		CourseInfo courseInfo = getIntent().getParcelableExtra("extra:course_info");
		if (courseInfo != null) {
			this.courseInfo = courseInfo;
			titleView.setText(courseInfo.title);
			loader.load(courseInfo.id);
		} else {
			String id = getIntent().getStringExtra("extra:course_id");
			loader.load(id);
		}

		loadDetail();
	}

	@Override
	protected final void reload() {
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_collect:
				if (App.getInstance().checkLogin()) {
					// Falls back to the id extra when no CourseInfo was passed.
					String id = courseInfo != null ? courseInfo.id : getIntent().getStringExtra("extra:course_id");
					new CourseCollectRequest(this, new CourseCollectCallback(this)).send(id);
				}
				break;
		}
	}
}
