/*
 * Shows and edits the signed-in user's profile: portrait, nickname, phone, identity status, rank
 * and current fertility status. The user comes from the launching intent or, failing that, from
 * the app's stored user, and reload fills the views from it. Each row click opens another screen
 * for a result. onActivityResult then refreshes only the affected label, mostly from the app's
 * stored user. A new portrait goes from camera or gallery to crop, then to an upload. The upload's
 * URL is kept in parent_portrait_url and sent to the server by modifyPortrait, which then updates
 * the stored user and sends a broadcast.
 */
package com.go1233.setting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.ImageUtil;
import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.app.ActivityRequestCode;
import com.go1233.app.App;
import com.go1233.bean.FertilityState;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.UserSelectBean;
import com.go1233.bean.resp.JumpNoticeBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.common.ToastUser;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.dialog.ProgressDialog;
import com.go1233.dialog.TakePhotoDialog;
import com.go1233.filter.TakePhotoUtil;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.TimeHelper;
import com.go1233.lib.until.ConfigUtils;
import com.go1233.lib.upyun.UpYunPicUpload;
import com.go1233.setting.http.ModifyUserInfoBiz;

import java.util.ArrayList;

public class PersonActivity extends AppActivity {

	/**
	 * Request codes handled only by this screen. They share one switch with the
	 * ActivityRequestCode cases, so a duplicate value would not compile.
	 */
	private static final int OVERSEAS_ADS = 230;
	private static final int MANAGEMTNT_IDENTITY = 240;
	private static final int MODIFY_PHONE = 290;
	/*** 手机号 */
	private TextView mMobileTv;
	/**
	 * 头像
	 */
	private ImageView mUserPhotoImg;
	private TextView mNickNameTv;
	private TextView mVipNameTv;
	private TextView tv_grade;
	private TextView tvOverseasAds;
	private TextView tvContent;
	private TextView tvStatus;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mMotherOptions;

	/**
	 * User whose data fills the screen. It is replaced by the app's stored user after the identity
	 * or status screens return.
	 */
	private User mUser;

	/**
	 * URL returned by the last successful upload. onComplete sets it before modifyPortrait reads
	 * it for both the request and the stored user.
	 */
	private String parent_portrait_url;

	private UpYunPicUpload upYunPicUpload;
	private TakePhotoDialog takePhotoDialog;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_fragment);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		// An extra:user parcel takes priority. The app's stored user is used only when the intent
		// has none, so mUser can still be null if both are missing.
		Intent intent = getIntent();
		if (Helper.isNotNull(intent) && intent.hasExtra("extra:user")) {
			mUser = intent.getParcelableExtra("extra:user");
		}

		if (Helper.isNull(mUser)) {
			mUser = App.getInstance().getUser_2();
		}
	}

	@Override
	protected void initViews() {
		tvContent = (TextView) findView(R.id.tv_content);
		tvOverseasAds = (TextView) findView(R.id.tv_overseas_ads);
		mUserPhotoImg = (ImageView) findView(R.id.user_photo_img);
		mNickNameTv = (TextView) findView(R.id.nick_name_tv);
		mMobileTv = (TextView) findView(R.id.moile_tv);
		mVipNameTv = (TextView) findView(R.id.vip_tv);
		tv_grade = (TextView) findView(R.id.tv_grade);
		tvStatus = (TextView) findView(R.id.tv_status);

		progressDialog = new ProgressDialog(this);

		// One shared listener handles every row and dispatches by view id.
		findViewById(R.id.ll_overseas_ads).setOnClickListener(onClickListener);
		findViewById(R.id.login_pwd_ll).setOnClickListener(onClickListener);
		findViewById(R.id.ll_status).setOnClickListener(onClickListener);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.nick_name_ll).setOnClickListener(onClickListener);
		findViewById(R.id.user_photo_ll).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// The upload listener must be attached here, before any cropped photo reaches
		// uploadLoadPhoto.
		upYunPicUpload = new UpYunPicUpload();
		upYunPicUpload.setUploadListener(uploadListener);
		mImageLoader = ImageLoader.getInstance();
		// The rounded placeholder portrait is shown while loading, on failure and for an empty
		// URL, so a user without a portrait still sees an image.
		mMotherOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mother_photo).showImageOnFail(R.drawable.mother_photo)
		.showImageForEmptyUri(R.drawable.mother_photo).displayer(new RoundedBitmapDisplayer(150)).build();

		// When no user was found, nothing is filled and the layout's defaults stay.
		if (Helper.isNotNull(mUser)) {
			mImageLoader.displayImage(mUser.portrait_parent, mUserPhotoImg, mMotherOptions);
			// An empty nickname or phone shows a prompt string instead of a blank.
			mNickNameTv.setText(TextUtils.isEmpty(mUser.nickname) ? getString(R.string.text_setting_enter) : mUser.nickname);
			mVipNameTv.setText(mUser.rank_name);
			mMobileTv.setText(TextUtils.isEmpty(mUser.mobile_phone) ? getString(R.string.text_setting_binding) : mUser.mobile_phone);
			tv_grade.setText(getString(R.string.community_level, mUser.rank_level));
			// ID_cards_seted of 0 shows unauthenticated; any other value shows authenticated.
			tvOverseasAds.setText(mUser.ID_cards_seted == 0? R.string.text_unauthenticated: R.string.text_authenticated);
			settingStatue();
		}
	}

	/**
	 * 宝宝年龄
	 */
	private void setAge() {
		// Reads the object cached under user_select_bean_two, which must be a UserSelectBean. The
		// label keeps its old text when the key is absent.
		Object object = DaoSharedPreferences.getInstance().
			getObject("user_select_bean_two");
		if (Helper.isNotNull(object)) {
			UserSelectBean userSelectBean = (UserSelectBean) object;
			tvStatus.setText(CommonMethod.getYearAge(userSelectBean.time));
		}
	}

	/**
	 * 预产期，要得到分娩日期
	 */
	private void setProduction() {
		Object object = DaoSharedPreferences.getInstance().
			getObject("user_select_bean_two");
		if (Helper.isNotNull(object)) {
			UserSelectBean userSelectBean = (UserSelectBean) object;
			// time is taken as seconds and multiplied by 1000 for milliseconds. For example, 86400
			// becomes 86400000 before it is formatted as yyyy-MM-dd.
			tvStatus.setText(TimeHelper.timeToData(Long.valueOf(userSelectBean.time) * 1000, "yyyy-MM-dd"));
		}
	}
	/**
	 * 当前状态
	 */
	private void settingStatue() {
		// mUser is dereferenced, so callers check it for null first. None and preparing use fixed
		// strings. Pregnancy and the two parent states take their value from the cached
		// UserSelectBean rather than from mUser.
		FertilityState state = FertilityState.getState(mUser.fertility);
		switch (state) {
		case NONE:
			tvContent.setText(R.string.text_setting_current_status);
			tvStatus.setText(R.string.text_setting_no_select);
			break;
		case PROGESTATION:
			tvContent.setText(R.string.text_setting_current_status);
			tvStatus.setText(R.string.text_setting_prepare_pregnant);
			break;
		case PREGNANCY:
			tvContent.setText(R.string.text_setting_pre_production_period);
			setProduction();
			break;
		// MON and FAR share one display; they differ only in the baby_sex value goActivity passes
		// on.
		case MON:
		case FAR:
			tvContent.setText(R.string.text_setting_baby_age);
			setAge();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The per-screen refreshes below run only on RESULT_OK. The status refresh after this
		// block runs for any result code.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case ActivityRequestCode.PICTURE_LOCAL_CODE:
				// 打开本地图库选区
				TakePhotoUtil.resultForLocalPhoto(data, this);
				break;
			case ActivityRequestCode.PHOTO_CUT_CODE:
				// 剪切返回
				TakePhotoUtil.resultForCutPicture(data, mUserPhotoImg, 150);
				// Reads back the bitmap the crop helper placed in the image view; the upload is
				// skipped if the view holds no drawable.
				BitmapDrawable photo = (BitmapDrawable) mUserPhotoImg.getDrawable();
				if(Helper.isNotNull(photo)){
					uploadLoadPhoto(photo.getBitmap());
				}
				break;
			case ActivityRequestCode.TAKE_PHOTO_CODE:
				// 照相返回
				TakePhotoUtil.resultForTakePhoto(this);
				break;
			case ActivityRequestCode.MODIFY_NICK_NAME:
				if (Helper.isNotNull(data)) {
					String nickName = data.getStringExtra("extra:nick_name");
					mNickNameTv.setText(nickName);
				}
				break;
			case OVERSEAS_ADS:
			case MANAGEMTNT_IDENTITY:
				// The identity screens change the stored user, so it is re-read from the app
				// instead of from the result intent.
				mUser = App.getInstance().getUser_2();
				if (Helper.isNotNull(mUser)) {
					tvOverseasAds.setText(mUser.ID_cards_seted == 0? R.string.text_unauthenticated: R.string.text_authenticated);
				}
				break;
			case MODIFY_PHONE:
				setMobile();
				break;
			default:
				break;
			}
		}

		// Status screens are always opened with CURRENT_SETTING. However they end, the status is
		// redrawn and the com.go1233.login broadcast is sent, provided a stored user exists.
		if(ActivityRequestCode.CURRENT_SETTING == requestCode) {
			mUser = App.getInstance().getUser_2();
			if (Helper.isNotNull(mUser)) {
				settingStatue();
				sendBroadcast(new Intent("com.go1233.login"));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The phone is bound on a screen the bind-status page opens after it has already returned
		// its result, so the label is read again whenever this page comes back.
		setMobile();
	}

	/**
	 * Reads the app's stored user rather than mUser, so a phone bound on another screen shows
	 * here. The mMobileTv check covers a call before the view has been assigned.
	 */
	private void setMobile() {
		User user = App.getInstance().getUser_2();
		if (Helper.isNotNull(user) && Helper.isNotNull(mMobileTv)) {
			mMobileTv.setText(TextUtils.isEmpty(user.mobile_phone) ? getString(R.string.text_setting_binding) : user.mobile_phone);
		}
	}

	/**
	 * Progress is ignored. On success the returned string becomes the portrait URL and is sent to
	 * the server; on failure a toast is shown. The progress dialog is dismissed in both cases.
	 */
	private UpYunPicUpload.UploadListener uploadListener = new UpYunPicUpload.UploadListener() {

		@Override
		public void onUploadProgress(long current, long total) {

		}
		@Override
		public void onComplete(boolean isComplete, String result, String error) {
			if (isComplete) {
				parent_portrait_url = result;
				modifyPortrait();
			} else {
				ToastUser.showToast("图片上传失败");
			}

			if (Helper.isNotNull(progressDialog)) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Shows the progress dialog, then uploads the file ImageUtil.saveBitmap writes under the name
	 * parentPhoto.png to the path ConfigUtils builds. The dialog is closed in
	 * uploadListener.onComplete.
	 */
	private void uploadLoadPhoto(Bitmap photo) {
		if(Helper.isNotNull(progressDialog)) {
			progressDialog.show();
		}
		upYunPicUpload.uploadImageFile(ImageUtil.saveBitmap(this, photo, 0, null, "parentPhoto.png", true), ConfigUtils.createPortraitPath());
	}

	/**
	 * Sends a single field, id "11", holding parent_portrait_url. On success the stored user's
	 * portrait_parent is updated and change_user_data is broadcast; on failure the server message
	 * is toasted. The image view already shows the cropped bitmap, so it is not reloaded.
	 */
	protected void modifyPortrait() {
		ModifyUserInfoBiz modifyUserInfoBiz = new ModifyUserInfoBiz(this,
				new ModifyUserInfoBiz.OnListener() {
					@Override
					public void onResponeOk(JumpNoticeBeanResp data) {

						User user = App.getInstance().getUser_2();
						if (Helper.isNotNull(user)) {
							user.portrait_parent = parent_portrait_url;
							App.getInstance().setUser(user);
						}
						sendBroadcast(new Intent("change_user_data"));
					}

					@Override
					public void onResponeFail(String msg, int errorCode) {
						ToastUtil.show(PersonActivity.this, msg);
					}
				});

		ArrayList<SignField> signFields = new ArrayList<SignField>();
		SignField signField = new SignField();
		signField.id = "11";
		signField.value = parent_portrait_url;
		signFields.add(signField);

		modifyUserInfoBiz.request(signFields);
	}

	//跳转到当前状态设置界面
	private void goActivity() {
		// Opens the screen for the current fertility state. Each screen uses CURRENT_SETTING, so
		// the status is redrawn when it returns; a null mUser opens nothing.
		if (Helper.isNotNull(mUser)) {
			FertilityState state = FertilityState.getState(mUser.fertility);
			switch (state) {
			case NONE://没有选择
				Intent nuIntent = new Intent(this, MyStateActivity.class);
				nuIntent.putExtra("static", true);
				startActivityForResult(nuIntent, ActivityRequestCode.CURRENT_SETTING);
				break;
			case PROGESTATION://备孕中
				Intent promIntent = new Intent(this, PreparePregnantActivity.class);
				promIntent.putExtra("type", FertilityState.PROGESTATION.getState());
				startActivityForResult(promIntent, ActivityRequestCode.CURRENT_SETTING);
				break;
			case PREGNANCY://怀孕中
				Intent preIntent = new Intent(this, PregnantSelectDateActivity.class);
				startActivityForResult(preIntent, ActivityRequestCode.CURRENT_SETTING);
				break;
			case MON:
				// MON passes 1 and FAR passes 0 as baby_sex.
				startMotherFather(1);
				break;
			case FAR:
				startMotherFather(0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 *  跳到宝宝生日界面
	 * @param type 作为 baby_sex 传入
	 */
	private void startMotherFather(int type) {
		Intent intent = new Intent(this, MotherSelectDateActivity.class);
		Bundle bundle = new Bundle();
		// Reuses this activity's own extras when present, so extras such as extra:user go along
		// with baby_sex.
		if (Helper.isNotNull(getIntent()) && Helper.isNotNull(getIntent().getExtras())) {
			bundle = getIntent().getExtras();
		}
		bundle.putInt("baby_sex", type);
		intent.putExtras(bundle);
		startActivityForResult(intent, ActivityRequestCode.CURRENT_SETTING);
	}

	private void takePhoto() {
		// The dialog is created on the first tap and reused after that.
		if(Helper.isNull(takePhotoDialog)){
			takePhotoDialog = new TakePhotoDialog(this);
		}
		takePhotoDialog.showDialog(false,"");
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_back:
					doBack(-1, null);
					break;
				case R.id.user_photo_ll:
					takePhoto();
					break;
				case R.id.nick_name_ll:
					Intent intent = new Intent(PersonActivity.this, ModifyNickNameActivity.class);
					intent.putExtra("extra:nick_name", mUser.nickname);
					startActivityForResult(intent, ActivityRequestCode.MODIFY_NICK_NAME);
					break;
				case R.id.login_pwd_ll:
					// The phone row's result only triggers setMobile, and onResume rereads the
					// phone as well.
					intent = new Intent(PersonActivity.this, MobilePhoneBindSuccessActivity.class);
					startActivityForResult(intent, MODIFY_PHONE);
					break;
				case R.id.ll_overseas_ads:
					// An unset identity opens the add screen, otherwise the management screen.
					// Both results make onActivityResult re-read the stored user.
					if (mUser.ID_cards_seted == 0) {
						intent = new Intent(PersonActivity.this, AddIdentityActivity.class);
						startActivityForResult(intent, OVERSEAS_ADS);
					} else {
						intent = new Intent(PersonActivity.this, ManagementIdentityActivity.class);
						startActivityForResult(intent, MANAGEMTNT_IDENTITY);
					}
					break;
				case R.id.ll_status:
					goActivity();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// Back only closes the screen and sets no result.
		finish();
	}
}
