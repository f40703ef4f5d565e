/*
 * Lets the user describe a photo before posting it: the image from the "bitmapPath" extra is
 * shown, category labels are placed on it by touch, a description is typed and a promotion may be
 * joined. Each touch opens DescriptDialogActivity for a result; the returned markup is added to
 * markUps, marks its slot in tags and becomes a LabelGroup view on lbg_descript, and removing a
 * label undoes all three. Releasing checks login, the description and, for third-party logins, a
 * notice phone, then uploads the image; the upload callback builds a CommunityImage from markUps
 * and the labels' current positions and passes it, with the description and promotion, to
 * PhotoReleaseBiz.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.Promot;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.common.RotateAnimation;
import com.go1233.community.http.PhotoReleaseBiz;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.dialog.BeautRemoveDialog;
import com.go1233.dialog.EditPhoneDialog;
import com.go1233.lib.upyun.UpYunPicUpload;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.http.ModifyUserInfoBiz;
import com.go1233.widget.LabelBoardGroup;
import com.go1233.widget.LabelGroup;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:标记
 */
@SuppressLint("InflateParams")
public class DescriptActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for EntryActivity; onActivityResult tells it apart from
	 * DescriptDialogActivity.REQUEST_CODE, which is 1.
	 */
	private static final int REQUESTCODE = 2;
	TextView tv_addTag;
	ImageView iv_descript;
	LabelBoardGroup lbg_descript;
	EditText et_descript;
	TextView tv_descriptCount;
	String bitmapPath;
	Context context;
	Animation anim;
	TextView tv_release;
	PhotoReleaseBiz releaseRequest;
	UpYunPicUpload upYunPic;

	LinearLayout ll_promot;
	ImageView iv_promot;
	TextView tv_promot;

	Dialog progressDialog;
	ImageView mProgressDialogImg;

	/**
	 * Promotion to enter with the post; null means none. When the launching intent supplies one it
	 * cannot be changed here, because ll_promot then gets no click listener.
	 */
	Promot mPromot;
	/**
	 * Markups returned by DescriptDialogActivity, one per label placed, in the order added;
	 * createCommunityImage refreshes their points and sends this list itself.
	 */
	List<CommunityImage.MarkUp> markUps = new ArrayList<CommunityImage.MarkUp>(
			6);
	/**
	 * tags[category_id - 1] is true while a label of that category is on the image, so category_id
	 * must be 1 to 5; the array goes to DescriptDialogActivity so a taken category can't be picked
	 * twice.
	 */
	boolean[] tags = new boolean[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_descript);

		context = this;
		bitmapPath = getIntent().getStringExtra("bitmapPath");
		mPromot = (Promot) getIntent().getSerializableExtra("promot");
		initView();
		initData();
	}

	private void initView() {
		tv_addTag = (TextView) findViewById(R.id.tv_addTat);
		iv_descript = (ImageView) findViewById(R.id.iv_descript);
		lbg_descript = (LabelBoardGroup) findViewById(R.id.lbg_descript);

		et_descript = (EditText) findViewById(R.id.et_descript);
		tv_descriptCount = (TextView) findViewById(R.id.tv_descriptCount);

		// 返回
		findViewById(R.id.iv_DescriptBack).setOnClickListener(this);

		// 发布
		tv_release = (TextView) findViewById(R.id.tv_release);
		tv_release.setOnClickListener(this);
		findViewById(R.id.tv_DescriptBack).setOnClickListener(this);

		// 报名活动
		ll_promot = (LinearLayout) findViewById(R.id.ll_promot);
		iv_promot = (ImageView) findViewById(R.id.iv_promot);
		tv_promot = (TextView) findViewById(R.id.tv_promot);
		if (mPromot != null) {
			iv_promot.setVisibility(View.GONE);
			tv_promot.setText(mPromot.title);
		} else {
			iv_promot.setVisibility(View.VISIBLE);
			ll_promot.setOnClickListener(this);
		}

		lbg_descript
				.setOnTouchAddItemListener(new LabelBoardGroup.OnTouchAddItemListener() {

					@Override
					public void onClick(float x, float y) {
						// Each label is added to lbg_descript as a child, so once the board holds
						// five children a touch only shows a toast.
						if (lbg_descript.getChildCount() >= 5) {
							ToastUtil.show(context, "最多只可有5个标签");
						} else {
							// The category dialog opens only when isLoginedNotLogin() returns
							// true; the touch point travels to it and comes back inside the
							// markup.
							if (App.getInstance().isLoginedNotLogin()) {
								DescriptDialogActivity.showDialog(
										DescriptActivity.this, tags,
										new CommunityImage.Point(x, y));
							}
						}
					}
				});
		et_descript.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int l = s.length();
				if (l == 0) {
					tv_descriptCount.setVisibility(View.GONE);
				} else {
					tv_descriptCount.setVisibility(View.VISIBLE);
				}
				// The count text is updated even while hidden, so it is already current when the
				// first character makes it visible again.
				tv_descriptCount.setText(getString(R.string.descriptCount, l));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		iv_descript.setImageBitmap(BitmapFactory.decodeFile(bitmapPath));

		releaseRequest = new PhotoReleaseBiz(
				new PhotoReleaseBiz.OnPhotoReleaseListener() {

					@Override
					public void onResponeOk() {
						// Back to the community feed, which reloads with the new post first; the
						// screens above it (camera, photo, this one) are closed.
						Intent intent = new Intent(context,
								CommunityActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

					@Override
					public void onResponeFail(String msg, int responseCode) {
						ToastUtil.show(context, msg);
					}
				});
		UpYunPicUpload.UploadListener listener = new UpYunPicUpload.UploadListener() {

			@Override
			public void onUploadProgress(long loaded, long total) {
			}

			@Override
			public void onComplete(boolean ok, String fileName, String error) {
				if (ok) {
					// Without a promotion the post is released with act_id -1 and a null act_name.
					int act_id = -1;
					String act_name = null;
					if (mPromot != null) {
						act_id = mPromot.act_id;
						act_name = mPromot.title;
					}
					// descript is the trimmed text saved by releasePhoto before the upload
					// started, not whatever the field holds now.
					releaseRequest.requestRelease(descript,
							new CommunityImage[] { createCommunityImage(fileName) },
							act_id, act_name);
				} else {
					Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
					DescriptActivity.this.dismissProgressDialog();
				}
				// The progress dialog is closed on every upload outcome; the release result itself
				// arrives through releaseRequest's listener.
				DescriptActivity.this.dismissProgressDialog();
			}
		};

		upYunPic = new UpYunPicUpload();
		upYunPic.setUploadListener(listener);

	}

	private void initData() {
		anim = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Full-screen translucent dialog that neither Back nor an outside touch can close, so only
		// dismissProgressDialog hides it.
		progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
		mProgressDialogImg = (ImageView) dialogView.findViewById(R.id.progress_img);
		progressDialog.setContentView(dialogView);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_DescriptBack:
		case R.id.tv_DescriptBack:
			finish();
			break;
		case R.id.tv_release:
			releasePhoto();
			break;
		case R.id.ll_promot:
			// iv_promot is selected only after a promotion was picked in EntryActivity, so a
			// second tap withdraws that promotion instead of reopening the picker.
			if (iv_promot.isSelected()) {
				mPromot = null;
				tv_promot.setText("报名参赛");
				iv_promot.setSelected(false);
			} else {
				Intent intent = new Intent(context, EntryActivity.class);
				startActivityForResult(intent, REQUESTCODE);
			}
			break;
		default:
			break;
		}
	}

	String descript;

	/**
	 * Publishing goes ahead only when logged in, with a non-empty trimmed description and a
	 * non-null user from getUser_2; an empty description shows a toast, and the other cases do
	 * nothing.
	 */
	private void releasePhoto() {
		if (App.getInstance().isLoginedNotLogin()) {

			descript = et_descript.getText().toString().trim();
			if (TextUtils.isEmpty(descript)) {
				Toast.makeText(context, "描述不能为空", Toast.LENGTH_SHORT).show();
			} else {
				final User user = App.getInstance().getUser_2();
				if (user != null) {
					// Third-party logins without a notice phone must save one first. The upload
					// starts only after ModifyUserInfoBiz succeeds; on failure the error message
					// is shown and nothing further happens.
					if (user.isThirdLogined
							&& TextUtils.isEmpty(user.notice_phone)) {
						EditPhoneDialog dialog = new EditPhoneDialog(context);
						dialog.setOnEditPhoneClickListener(new EditPhoneDialog.OnEditPhoneClickListener() {

							@Override
							public void onEditOk(final String phone) {
								ModifyUserInfoBiz.OnListener mListener = new ModifyUserInfoBiz.OnListener() {

									@Override
									public void onResponeOk(
											JumpNoticeBeanResp jumpNoticeBeanResp) {
										user.notice_phone = phone;
										DaoSharedPreferences.getInstance()
												.setUserNotifyPhone(phone);
										DescriptActivity.this
												.showProgressDialog();
										upYunPic.uploadImageFile(bitmapPath);
									}

									@Override
									public void onResponeFail(String msg,
											int responseCode) {
										ToastUtil.show(context, msg);
									}
								};

								// The typed phone is sent to ModifyUserInfoBiz as the value of a
								// single SignField.
								ArrayList<SignField> signFields = new ArrayList<>();
								SignField signField = new SignField();
								signField.id = "19";
								signField.value = phone;
								signFields.add(signField);
								Log.i("Log", "phone " + phone);
								new ModifyUserInfoBiz(context, mListener)
										.request(signFields);
							}
						});
						dialog.show();
					} else {
						// The spinner covers the screen before uploading and stays until
						// onComplete dismisses it.
						showProgressDialog();
						upYunPic.uploadImageFile(bitmapPath);
					}
				}
			}
		}
	}

	/**
	 * Labels can be moved after they are placed, so each LabelGroup's current point is copied into
	 * every markup with the same category_id; a label of category 3, for example, updates the
	 * markup whose category_id is 3. Children that are not LabelGroup are skipped, and markUps
	 * itself becomes the image's markup list.
	 */
	private CommunityImage createCommunityImage(String path) {
		CommunityImage communityImage = new CommunityImage();
		communityImage.img = path;
		for (int i = 0; i < lbg_descript.getChildCount(); i++) {
			View v = lbg_descript.getChildAt(i);
			if (v instanceof LabelGroup) {
				LabelGroup lg = (LabelGroup) v;
				for (CommunityImage.MarkUp markup : markUps) {
					if (markup.category_id == lg.getCategoryId()) {
						PointF pointF = lg.getCurrentPoinF();
						markup.point.set(pointF.x, pointF.y);
					}
				}
			}
		}
		communityImage.markup = markUps;
		return communityImage;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; for RESULT_OK the data intent is read without a null
		// check.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE:
				Promot promot = (Promot) data.getSerializableExtra("promot");
				if (promot != null) {
					mPromot = promot;
					tv_promot.setText(mPromot.title);
					iv_promot.setSelected(true);
				}
				break;
			case DescriptDialogActivity.REQUEST_CODE:

				final CommunityImage.MarkUp markUp = (CommunityImage.MarkUp) data
						.getSerializableExtra("markup");

				// Marks the category as taken; a category_id of 2, for example, sets tags[1].
				tags[markUp.category_id - 1] = true;

				int drawbleType = markUp.type;

				// The label view is built from the markup's point, type and drawable and carries
				// its category_id, which createCommunityImage and the removal below use to find
				// the matching markup.
				final LabelGroup packageGroup = new LabelGroup(context,
						new PointF(markUp.point.x, markUp.point.y), drawbleType,
						markUp.getDrawableRes());
				packageGroup.setCategoryId(markUp.category_id);
				packageGroup
						.setOnRemoveClickListener(new LabelGroup.OnRemoveClickListener() {

							@Override
							public void onRemoveClick(
									final LabelGroup packageGroup) {
								BeautRemoveDialog dialog = new BeautRemoveDialog(
										context)
										.setTitle("确定删除此标签")
										.setMessage("删除后无法恢复");
								dialog.setOnRemoveClickListener(
										new BeautRemoveDialog.OnRemoveClickListener() {

											@Override
											public void onRemove() {
												// Removal clears the category's tags slot, drops the
												// markup with that category_id from markUps
												// (searching from the end and stopping at the first
												// match) and takes the view off the board, then
												// refreshes the hint.
												tags[markUp.category_id - 1] = false;
												for (int i = markUps
														.size() - 1; i >= 0; i--) {
													CommunityImage.MarkUp markup = markUps
															.get(i);
													if (markup.category_id == packageGroup
															.getCategoryId()) {
														markUps.remove(i);
														break;
													}
												}
												lbg_descript
														.removeView(packageGroup);
												startTagAnim();
											}
										});
								dialog.show();
							}
						});
				lbg_descript.addView(packageGroup);
				markUps.add(markUp);
				startTagAnim();
				break;
			}

		}
	}

	/**
	 * The add-tag hint is shown and shaken only while the board has no children; clearAnimation
	 * first stops any earlier shake.
	 */
	private void startTagAnim() {
		tv_addTag.clearAnimation();
		if (lbg_descript.getChildCount() > 0) {
			tv_addTag.setVisibility(View.GONE);
		} else {
			tv_addTag.setVisibility(View.VISIBLE);
			tv_addTag.startAnimation(anim);
		}
	}

	protected void showProgressDialog() {
		if (progressDialog != null) {
			if (mProgressDialogImg != null) {
				// The pivot is the image centre at its current size; an 80 by 80 image turns about
				// (40, 40). REVERSE mode with Integer.MAX_VALUE repeats keeps it moving while the
				// dialog is up.
				float cX = mProgressDialogImg.getWidth() / 2.0F;
				float cY = mProgressDialogImg.getHeight() / 2.0F;
				RotateAnimation rotateAnim = new RotateAnimation(cX, cY, true);
				if (rotateAnim != null) {
					rotateAnim.setFillAfter(true);
					rotateAnim.setRepeatMode(Animation.REVERSE);
					rotateAnim.setRepeatCount(Integer.MAX_VALUE);
					mProgressDialogImg.startAnimation(rotateAnim);
				}
			}
			progressDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking: the start and resume calls here are matched by the end and pause
		// calls in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
