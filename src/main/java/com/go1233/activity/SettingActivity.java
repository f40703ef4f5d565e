/*
 * Shows the app version and the size of cached data, and clears that cache on request. Counting
 * and clearing run in CacheSizeTask and ClearCacheTask, started with execute(). Those tasks get
 * this activity and can use the static helpers and the cacheSizeText and clearCacheItem fields. A
 * Handler and a CacheRefreshRunnable are created for each instance, and their posts are removed in
 * onDestroy.
 */
package com.go1233.activity;

import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.chinaj.library.utils.AppUtils;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.presenter.ClearCachePresenter;
import com.umeng.message.PushAgent;

import java.io.File;

/** 系统设置，如清除缓存、显示版本等 */
public class SettingActivity extends BaseProgressActivity implements
		View.OnClickListener {

	private TextView versionText;

	TextView cacheSizeText;

	/* 缓存清理按钮 */
	View clearCacheItem;

	{
		// An instance initializer runs at construction, so handler and task exist before onDestroy
		// removes callbacks.
		this.handler = new Handler();
		this.task = new CacheRefreshRunnable(this);
	}

	/** 删除目录下的文件，再清理 SD 卡上的照片、日志和缓存目录 */
	static void clearCacheDirs(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				f.delete();
			}
		}

		// Three fixed folders under the external storage root are each cleared the same shallow
		// way through clearFile.
		String photoDir = Environment.getExternalStorageDirectory() + "/com.go1233/photo/";
		String logDir = Environment.getExternalStorageDirectory() + "/com.go1233/log/";
		String cacheDir = Environment.getExternalStorageDirectory() + "/com.go1233/cache/";

		File photoFile = new File(photoDir);
		if (photoFile.exists()) {
			clearFile(photoFile);
		}

		File logFile = new File(logDir);
		if (logFile.exists()) {
			clearFile(logFile);
		}

		File cacheFile = new File(cacheDir);
		if (cacheFile.exists()) {
			clearFile(cacheFile);
		}
	}

	/**
	 * Sums sizes recursively: a file returns its own length and a directory the total of its
	 * children. For example, a folder holding files of 100 and 250 bytes plus an empty subfolder
	 * gives 350.
	 */
	final long calculateSize(File file) {

		if (file.isFile()) {
			return file.length();
		} else {
			File[] files = file.listFiles();

			long size = 0;
			for (File f : files) {
				size += calculateSize(f);
			}

			return size;
		}
	}

	/**
	 * A file is deleted directly; for a directory only its immediate entries are deleted and the
	 * directory itself is kept.
	 */
	static void clearFile(File file) {
		if (file.exists()) {

			if (file.isFile()) {
				// 如果是文件，那么直接删除
				file.delete();
			} else {
				File[] files = file.listFiles();

				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.activity_setting);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void findViews() {
		super.findViews();

		versionText = (TextView) findViewById(R.id.setting_version);
		cacheSizeText = (TextView) findViewById(R.id.setting_cache_size);

		findViewById(R.id.setting_feedback).setOnClickListener(this);

		clearCacheItem = findViewById(R.id.setting_clear_cache);
		clearCacheItem.setOnClickListener(this);
	}

	@Override
	protected final void loadData() {
		versionText
				.setText("版本号：" + AppUtils
								.getVersionName(this));

		// The size is computed only when external storage is mounted; otherwise cacheSizeText
		// keeps its layout text.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			computeCacheSize();
		}
	}

	@Override
	protected final void reload() {

	}

	/* 计算Sd卡上面的缓存大小 */
	private void computeCacheSize() {

		new CacheSizeTask(this).execute();

	}

	private Handler handler;
	private Runnable task;

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		// This item starts a ClearCachePresenter request with a progress indicator, while the
		// clear-cache item below runs ClearCacheTask.
		case R.id.setting_feedback: {

			new ClearCachePresenter(this, new ClearCacheCallback(this)).request();

			showProgress();
			break;
		}

		case R.id.setting_clear_cache: {

			showProgress();

			new ClearCacheTask(this).execute();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		/* 删除接口回调，防止内存泄露 */
		handler.removeCallbacks(task);
	}
}
