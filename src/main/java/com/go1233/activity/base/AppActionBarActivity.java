package com.go1233.activity.base;

import android.view.View;
import android.widget.TextView;

import com.go1233.R;

/**
 * 带标题栏的界面基类: 标题栏为布局里的 tv_back (返回) 和 tv_title (标题)
 */
public abstract class AppActionBarActivity extends AppActivity {

	/**
	 * 设标题, 返回键交给 doBack; 须在 setContentView 之后调用
	 */
	protected void initActionBar(int titleRes) {
		((TextView) findViewById(R.id.tv_title)).setText(titleRes);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack(-1, null);
			}
		});
	}
}
