/*
 * Lets the user describe a picked image, place category labels on it and publish both. onCreate
 * shows the image from bitmapPath and wires the label board, text watcher, uploader, submitter and
 * a blocking progress dialog. Each label picked in the dialog started with request code 1 comes
 * back in onActivityResult as a MarkUp, which becomes a LabelGroup on the board and an entry in
 * markUps. Publishing shows the progress dialog and passes bitmapPath to DescriptSubmitter, while
 * buildCommunityImage pairs an image path with the markups at their current label positions.
 */
package com.go1233.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.go1233.R;
import com.go1233.anim.CenterRotateAnimation;
import com.go1233.app.App;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.CommunityImage.MarkUp;
import com.go1233.helper.DescriptSubmitter;
import com.go1233.task.ImageUploader2;
import com.go1233.widget.LabelBoardGroup;
import com.go1233.widget.LabelGroup;

import java.util.ArrayList;
import java.util.List;

public class DescriptActivity extends Activity implements View.OnClickListener {
	Context context;

	ImageView imageView;
	LabelBoardGroup labelBoard;
	TextView hintView;
	EditText descriptEdit;
	TextView countView;

	Animation animation;

	String bitmapPath;

	DescriptSubmitter submitter;
	/**
	 * Markups in the order their labels were added; any CommunityImage built from them gets this
	 * same list object.
	 */
	List<MarkUp> markUps = new ArrayList<MarkUp>(6);
	/**
	 * Indexed by category_id minus 1, so ids run 1 to 5; any other id throws
	 * ArrayIndexOutOfBoundsException in onActivityResult.
	 */
	boolean[] usedCategories = new boolean[5];

	// Copies the current label positions into the markups and wraps them with the uploaded image
	static CommunityImage buildCommunityImage(DescriptActivity activity, String img) {
		CommunityImage image = new CommunityImage();
		image.img = img;
		// Each LabelGroup child overwrites the point of every markup with its category id, so
		// dragged labels are saved where they now sit; other children are skipped.
		for (int i = 0; i < activity.labelBoard.getChildCount(); i++) {
			View child = activity.labelBoard.getChildAt(i);
			if (child instanceof LabelGroup) {
				LabelGroup group = (LabelGroup) child;
				for (MarkUp markUp : activity.markUps) {
					if (markUp.category_id == group.getCategoryId()) {
						PointF position = group.getPosition();
						markUp.point.set(position.x, position.y);
					}
				}
			}
		}
		image.markup = activity.markUps;
		return image;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_draft:
			case R.id.btn_back:
				finish();
				break;

			case R.id.btn_publish:
				if (App.getInstance().checkLogin()) {
					descript = descriptEdit.getText().toString().trim();
					// The text is trimmed first, so a description made only of spaces is refused
					// with a toast.
					if (TextUtils.isEmpty(descript)) {
						Toast.makeText(context, "描述不能为空", Toast.LENGTH_SHORT).show();
					} else {
						if (progressDialog != null) {
							if (loadingImage != null) {
								// Rotation pivots on the loading image's centre, e.g. 80 by 80
								// pixels gives (40, 40), and swings back and forth for as long as
								// the dialog is up.
								float centerX = loadingImage.getWidth() / 2.0f;
								float centerY = loadingImage.getHeight() / 2.0f;
								CenterRotateAnimation animation = new CenterRotateAnimation(centerX, centerY);
								animation.setFillAfter(true);
								animation.setRepeatMode(Animation.REVERSE);
								animation.setRepeatCount(Integer.MAX_VALUE);
								loadingImage.startAnimation(animation);
							}
							progressDialog.show();
						}
						submitter.submit(bitmapPath);
					}
				}

				break;
		}
	}

	String descript;

	ImageUploader2 uploader;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches DescriptDialogActivity.start, and data must carry a markup extra.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			MarkUp markUp = (MarkUp) data.getSerializableExtra("markup");
			usedCategories[markUp.category_id - 1] = true;
			int type = markUp.type;
			// The label starts at the markup's point and keeps its category id, which
			// buildCommunityImage uses to copy the position back.
			LabelGroup group = new LabelGroup(context, new PointF(markUp.point.x, markUp.point.y), type, markUp.getDrawableRes());
			group.setCategoryId(markUp.category_id);
			group.setClickListener(new LabelClickListener(this, markUp));
			labelBoard.addView(group);
			markUps.add(markUp);

			updateHint();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_descript);

		context = this;

		bitmapPath = getIntent().getStringExtra("bitmapPath");
		hintView = (TextView) findViewById(R.id.txt_hint);
		imageView = (ImageView) findViewById(R.id.img);
		labelBoard = (LabelBoardGroup) findViewById(R.id.gp_label);
		descriptEdit = (EditText) findViewById(R.id.edt_descript);
		countView = (TextView) findViewById(R.id.txt_descript_count);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_publish).setOnClickListener(this);
		findViewById(R.id.btn_draft).setOnClickListener(this);

		labelBoard.setListener(new LabelBoardListener(this));
		descriptEdit.addTextChangedListener(new DescriptTextWatcher(this));

		imageView.setImageBitmap(BitmapFactory.decodeFile(bitmapPath));

		uploader = new ImageUploader2(new ImageUploadCallback(this));
		submitter = new DescriptSubmitter(new DescriptSubmitCallback(this));

		animation = AnimationUtils.loadAnimation(this, R.anim.activity_label_hint);

		// Neither outside taps nor back cancel it, so it stays up until dismissProgress is called.
		progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		View view = LayoutInflater.from(this).inflate(R.layout.progress_loading, null);
		loadingImage = (ImageView) view.findViewById(R.id.home_loading_item_loadingImg);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
	}

	ImageView loadingImage;
	Dialog progressDialog;

	protected final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the hint animation whenever the screen returns while the hint is still visible.
		if (hintView.getVisibility() == View.VISIBLE) {
			hintView.startAnimation(animation);
		}
	}

	final void updateHint() {
		// Clearing first stops any running animation before the hint hides; every board child
		// counts, so any label keeps the hint gone.
		hintView.clearAnimation();
		if (labelBoard.getChildCount() > 0) {
			hintView.setVisibility(View.GONE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.startAnimation(animation);
		}
	}
}
