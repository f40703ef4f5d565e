/*
 * Runs a camera preview with flash and front/back switching, takes a photo or lets the user pick
 * one from the gallery, and sends either picture to PhotoCropActivity. The preview surface
 * callbacks drive the camera: surfaceCreated opens it, surfaceChanged starts the preview and
 * surfaceDestroyed releases it, and onDestroy releases again. Flash mode and camera facing are
 * read through CommentUtils in onCreate and saved there whenever the user changes them. After
 * cropping, the path is either returned to the caller when isForResult is set or passed on to
 * PhotoActivity.
 */
package com.go1233.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.imageloader.core.display.RoundedDrawable;
import com.go1233.R;
import com.go1233.app.ActivityRequestCode;
import com.go1233.utils.CameraUtils;
import com.go1233.utils.CommentUtils;
import com.go1233.utils.ImageFileUtil;

import java.util.Iterator;
import java.util.List;

public class CameraActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener {

	Camera camera;
	SurfaceView previewSurface;
	ImageView flashButton;
	ImageView switchCameraButton;
	ImageView backButton;
	ImageView takePhotoButton;
	ImageView albumButton;
	TextView flashLabel;
	LinearLayout buttonBar;
	
	// 0: auto, 1: torch, 2: off
	int flashMode;
	/**
	 * Also the id passed to Camera.open; onCreate replaces it with the saved value only when a
	 * front camera exists.
	 */
	int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

	String imagePath;
	/**
	 * Set from the isForResult intent extra; decides whether the cropped path is returned to the
	 * caller or opens PhotoActivity.
	 */
	boolean isForResult;
	/**
	 * Does nothing while a camera is held. A failure to open, for example while another app holds
	 * the camera, or while configuring releases the camera and leaves the field null, so every
	 * later use checks for null.
	 */
	private void openCamera(int id) {
		if (camera == null) {
			try {
				camera = Camera.open(id);
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(previewSurface.getHolder());
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				parameters.setRotation(90);

				// The label is set together with the mode so the flash text shows the value
				// restored in onCreate; a mode outside 0 to 2 leaves both unchanged.
				switch (flashMode) {
				case 0:
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					flashLabel.setText("自动");
					break;
				case 1:
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					flashLabel.setText("打开");
					break;
				case 2:
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					flashLabel.setText("关闭");
					break;
				}
				List<Camera.Size> pictureSizes = CameraUtils
						.getSupportedPictureSizes(parameters);
				List<Camera.Size> previewSizes = CameraUtils.getSupportedPreviewSizes(parameters);
				if (pictureSizes != null && pictureSizes.size() > 0
						&& previewSizes != null && previewSizes.size() > 0) {
					// Picks the first listed picture size whose longer side is at most 1280, else
					// the first listed size. Example: sizes 1920x1080 then 1280x720 give 1280x720.
					Camera.Size max = pictureSizes.get(0);
					for(Camera.Size curr: pictureSizes) {
						if(1280 >= Math.max(curr.width,curr.height)) {
							max = curr;
							break;
						}
					}
					int width = max.width;
					int height = max.height;
					double rate = ((double) width) / height;
					Camera.Size targetSize = null;
					if (previewSizes != null) {
						double smallestHeight = Double.MAX_VALUE;
						for (Iterator<Camera.Size> it = previewSizes.iterator(); it.hasNext();) {
							Camera.Size curr = it.next();
							double currRate = ((double) curr.width)
									/ curr.height;
							// Preview sizes within 0.3 of the picture's width-to-height ratio
							// compete on closeness of height. Example: a 1280x960 picture has
							// ratio 1.33; a 1920x1080 preview at 1.78 is skipped, while 640x480 at
							// 1.33 is kept with a height difference of 480.
							if (!(Math.abs(currRate - rate) > 0.3)) {
								double heightDiff =Math.abs( curr.height -height);
								if (heightDiff < smallestHeight) {
									smallestHeight = heightDiff;
									targetSize = curr;
								}
							}
						}
						// If no preview size is close in ratio, the nearest height wins regardless
						// of ratio; because the list is non-empty, targetSize is set before it is
						// used below.
						if (targetSize == null) {
							smallestHeight = Double.MAX_VALUE;
							for (Iterator<Camera.Size> it = previewSizes.iterator(); it
									.hasNext();) {
								Camera.Size curr = it.next();
								double heightDiff = Math.abs(curr.height - height);
								if (heightDiff < smallestHeight) {
									smallestHeight = heightDiff;
									targetSize = curr;
								}
							}
						}
					}
		           
					parameters.setPictureSize(max.width,
							max.height);
					parameters.setPreviewSize(targetSize.width,
							targetSize.height);
				}
				camera.setParameters(parameters);
				camera.setParameters(parameters);
			} catch (Exception e) {
				if (camera != null) {
					camera.release();
					camera = null;
				}
			}
		}
	}

	/**
	 * After a failed open leaves camera null, the call throws and the catch absorbs it; a failed
	 * start also releases the camera.
	 */
	private void startPreview() {
		try {
			camera.startPreview();
		} catch (Exception e) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	/**
	 * Once camera is null further calls do nothing, so surfaceDestroyed and onDestroy can both
	 * call it.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			String bitmapPath;
			switch (requestCode) {
			// picture picked from the gallery
			case ActivityRequestCode.PICTURE_LOCAL_CODE:
				bitmapPath = ImageFileUtil.getImagePath(CameraActivity.this, data.getData());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Only the bounds are decoded, so width and height are read without loading the
				// pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(bitmapPath, options);
				// Status 0 accepts, 1 means a side under 300 pixels, 2 means the long-to-short
				// ratio exceeds 3; the size test wins. Example: 1200x300 gives ratio 4 and status
				// 2, while 200x800 gives status 1 without the ratio test.
				int status = 0;
				if (options.outWidth < 300 || options.outHeight < 300) {
					status = 1;
				}
				float rate = 1f;
				if (options.outWidth > options.outHeight) {
					rate = (float) options.outWidth / options.outHeight;
				} else {
					rate = (float) options.outHeight / options.outWidth;
				}
				if (status == 0 && rate > 3) {
					status = 2;
				}
				switch (status) {
				case 0:
					Intent i = new Intent(CameraActivity.this,
							PhotoCropActivity.class);
					i.putExtra("bitmapPath", bitmapPath);
					startActivityForResult(i, ActivityRequestCode.PHOTO_CUT_CODE);        
					break;
				case 1:
					Toast.makeText(CameraActivity.this, "您选择的图片太小...",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(CameraActivity.this, "您选择的图片宽高比例太大",
							Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			// cropped picture returned
			case ActivityRequestCode.PHOTO_CUT_CODE:
				// A null crop path leaves this screen as it is.
				bitmapPath = data.getStringExtra("cropBitmapPath");
				if(bitmapPath != null) {
					// When started for a result, the caller's own intent comes back with the path
					// and this screen closes; otherwise this screen stays open beneath
					// PhotoActivity.
					if(isForResult) {
						Intent intent = this.getIntent();
						intent.putExtra("bitmapPath", bitmapPath);
						setResult(Activity.RESULT_OK,intent);
						CameraActivity.this.finish();
					} else {
						Intent intent = new Intent(CameraActivity.this,PhotoActivity.class);
						intent.putExtras(getIntent()); // 带上活动(promot)等参数
						intent.putExtra("bitmapPath", bitmapPath);
						startActivity(intent);
					}					
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_flash_trigger:
		case R.id.tv_flash_icon:
			// Flash changes need an open camera and the system flash feature; otherwise the tap
			// does nothing.
			if (camera != null) {
				PackageManager pm = getPackageManager();
				FeatureInfo[] features = pm.getSystemAvailableFeatures();
				boolean hasFlashFeature = false;
				for (FeatureInfo f : features) {
					if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
						hasFlashFeature = true;
						break;
					}
				}
				if (hasFlashFeature) {

					Camera.Parameters parameters = camera.getParameters();
					if (parameters != null) {
						// Each tap moves auto to torch, torch to off and off back to auto, saving
						// the new mode before applying it to the camera.
						switch (flashMode) {
						case 0:
							parameters
									.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							flashLabel.setText("打开");
							flashMode = 1;
							break;
						case 1:
							parameters
									.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							flashLabel.setText("关闭");
							flashMode = 2;
							break;
						case 2:
							parameters
									.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
							flashLabel.setText("自动");
							flashMode = 0;
							break;
						}
						CommentUtils.saveFlashMode(CameraActivity.this,
								flashMode);

						camera.setParameters(parameters);
					}
				}
			}
			break;
		case R.id.iv_back_switcher:
			// Without a front camera the facing never changes and a toast is shown instead.
			if(ImageFileUtil.hasFrontCamera()) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				int numberOfCameras = Camera.getNumberOfCameras();

				// Scans cameras until one with the current facing is found, then releases the
				// camera, flips cameraFacing, saves it, and reopens and previews with the new
				// value; the break stops the scan after the first switch.
				for (int i = 0; i < numberOfCameras; i++) {
					Camera.getCameraInfo(i, info);
					if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							releaseCamera();
							cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
							CommentUtils.saveCameraId(CameraActivity.this, cameraFacing);
							openCamera(cameraFacing);
							startPreview();
							break;
						}
					} else {
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							releaseCamera();
							cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
							CommentUtils.saveCameraId(CameraActivity.this, cameraFacing);
							openCamera(cameraFacing);
							startPreview();
							break;
						}
					}
				}
			} else {
				Toast.makeText(CameraActivity.this, "您的手机不支持前置摄像", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_back:
			CameraActivity.this.finish();
			break;
		case R.id.iv_camera_trigger:
			// Each failed storage check shows a toast and leaves the switch before any picture is
			// taken.
			if (!CommentUtils.hasSdCard()) {
				Toast.makeText(CameraActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!CommentUtils.hasEnoughStorage()) {
				Toast.makeText(CameraActivity.this, "SD卡容量不足", Toast.LENGTH_SHORT).show();
				break;
			}
			if (camera != null) {
				try {
					// The picture arrives through pictureCallback; if takePicture throws, only a
					// toast is shown.
					camera.takePicture(null, null, pictureCallback);
				} catch (Exception e) {
					Toast.makeText(CameraActivity.this, "拍摄失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.iv_photo_gallery:
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent,
					ActivityRequestCode.PICTURE_LOCAL_CODE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isForResult = getIntent().getBooleanExtra("isForResult", false);
		setContentView(R.layout.act_camera_layout);
		buttonBar = (LinearLayout) findViewById(R.id.ll_camera_layout);
		flashButton = (ImageView) findViewById(R.id.iv_flash_trigger);
		flashButton.setOnClickListener(this);

		switchCameraButton = (ImageView) findViewById(R.id.iv_back_switcher);
		switchCameraButton.setOnClickListener(this);		

		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);

		takePhotoButton = (ImageView) findViewById(R.id.iv_camera_trigger);
		takePhotoButton.setOnClickListener(this);

		albumButton = (ImageView) findViewById(R.id.iv_photo_gallery);
		albumButton.setOnClickListener(this);

		previewSurface = (SurfaceView) findViewById(R.id.sv_previewSurface);

		flashLabel = (TextView) findViewById(R.id.tv_flash_icon);
		flashLabel.setOnClickListener(this);

		SurfaceHolder holder = previewSurface.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// This callback is what opens and previews the camera; onCreate itself never touches the
		// camera.
		holder.addCallback(this);

		if(ImageFileUtil.hasFrontCamera()) {
			cameraFacing = CommentUtils.getCameraId(CameraActivity.this);
		}
		// The restored mode takes effect when openCamera applies it to the camera parameters.
		flashMode = CommentUtils.getFlashMode(CameraActivity.this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseCamera();
		System.gc();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every regain of focus, so the album thumbnail refreshes after returning from the
		// gallery or another screen; the button's current size sets the thumbnail size.
		if (hasFocus) {
			Bitmap photo = ImageFileUtil.loadAlbumThumbnail(CameraActivity.this, albumButton.getWidth(),
					albumButton.getHeight());
			if (photo != null) {
				int border = getResources().getDimensionPixelOffset(
						R.dimen.default_widget_selected_border_width);
				albumButton.setImageDrawable(new RoundedDrawable(photo,
						border, 0));
			}
		}
	}

	/**
	 * CameraPictureCallback keeps a reference to this activity to start cropping from it.
	 */
	Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera(cameraFacing);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * 拍照完成: 照片存成文件后同相册选图一样进入剪裁(请求码 2)
	 */
	static class CameraPictureCallback implements Camera.PictureCallback {
		final CameraActivity activity;

		CameraPictureCallback(CameraActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Each shot gets a new file path with a .jpg suffix; when saving fails, a toast is
			// shown and no crop screen opens.
			String path = CommentUtils.newFilePath() + ".jpg";
			if (ImageFileUtil.saveBytes(data, path)) {
				Intent i = new Intent(activity, PhotoCropActivity.class);
				i.putExtra("bitmapPath", path);
				activity.startActivityForResult(i, ActivityRequestCode.PHOTO_CUT_CODE);
			} else {
				Toast.makeText(activity, "拍摄失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
