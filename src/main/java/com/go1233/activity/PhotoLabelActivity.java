/*
 * Shows the photo label layout and closes when the view whose id is wired in onCreate is tapped;
 * onClick matches the same id.
 */
package com.go1233.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.go1233.R;

public class PhotoLabelActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 2131034340:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_photo_label);
		findViewById(2131034340).setOnClickListener(this);
	}
}
