/*
 * Shows an about screen with a title and the app's current version name, and closes when the back
 * label is tapped or doBack runs.
 */
package com.go1233.setting.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinaj.library.utils.AppUtil;
import com.go1233.R;
import com.go1233.activity.base.AppActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, since the view lookups in initViews read from it.
		setContentView(R.layout.activity_about_us);
		initializationData();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.text_current_version, AppUtil.getVersionName(this)));
		((TextView) findViewById(R.id.tv_title)).setText(R.string.text_about);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(RESULT_OK, null);
				break;
			}
		}
	};

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// doBack ignores both of its arguments and just finishes the screen.
		finish();
	}

}
