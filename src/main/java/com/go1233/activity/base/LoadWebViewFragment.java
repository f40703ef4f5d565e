/*
 * Shows a frame-by-frame loading animation in an ImageView while a fragment's body view is hidden,
 * and can replace it with a no-network image that reloads on tap. startLoadAnim stores the image
 * view and starts a background task that ticks every 100 ms while loadAnimFlag is set. Each tick
 * paints the next of nine frames on the UI thread. The other stop methods and onDestroy clear the
 * flag, and the task then releases the frames and calls endAnim. The progress dialog is built on
 * act.
 */
package com.go1233.activity.base;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.common.CommonMethod;
import com.go1233.dialog.ProgressDialog;
import com.go1233.lib.help.Helper;

import java.util.LinkedList;

/**
 * 需要加载动画的WebView fragment继承此处
 */
public abstract class LoadWebViewFragment extends AppWebViewFragment {

    private ProgressDialog progressDialog;// 进度显示
    private ImageView loadAnimImageView;// 展示加载图片
    private volatile boolean loadAnimFlag;// 执行加载动画
    private int loadCount;// 记录加载动画执行数
    private int count;// 用于计算图片总数
    private boolean isNoNet;// 标记是否处于无网络状态
    private LinkedList<Integer> animInt;// 记录图片

    /**
     * 关闭加载提示框
     */
    protected final void dismissProgress() {
        // Does nothing until showProgress has created the dialog.
        if (Helper.isNotNull(progressDialog)) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示加载提示框
     */
    protected final void showProgress() {
        if (Helper.isNull(progressDialog)) {
            // Created once on act and reused by every later call.
            progressDialog = new ProgressDialog(act);
        }
        progressDialog.show();
    }

    /**
     * 开始加载动画 用法调用此方法动画开始
     */
    protected final void startLoadAnim(View bodyView, ImageView loadAnimImageView) {
        // Rebuilt on each start because onPostExecute drops the list when a run ends.
        animInt = new LinkedList<Integer>();
        animInt.add(R.drawable.ic_nulijiazai1);
        animInt.add(R.drawable.ic_nulijiazai2);
        animInt.add(R.drawable.ic_nulijiazai3);
        animInt.add(R.drawable.ic_nulijiazai4);
        animInt.add(R.drawable.ic_nulijiazai5);
        animInt.add(R.drawable.ic_nulijiazai6);
        animInt.add(R.drawable.ic_nulijiazai7);
        animInt.add(R.drawable.ic_nulijiazai8);
        animInt.add(R.drawable.ic_nulijiazai9);
        count = animInt.size();
        loadCount = 0;
        // Must be set before execute, or the background loop would exit at once.
        loadAnimFlag = true;
        bodyView.setVisibility(View.GONE);
        this.loadAnimImageView = loadAnimImageView;
        this.loadAnimImageView.setOnClickListener(null);
        this.loadAnimImageView.setVisibility(View.VISIBLE);
        LoadAnimAsyncTask loadAnimAsyncTask = new LoadAnimAsyncTask();
        // The argument is not read by doInBackground.
        loadAnimAsyncTask.execute(1);
        isNoNet = false;
    }

    /**
     * 结束加载动画
     */
    protected final void clearLoadAnim(View bodyView, ImageView loadAnimImageView) {
        // Uses the image view stored by startLoadAnim, so that call must have run first.
        this.loadAnimImageView.setOnClickListener(null);
        isNoNet = false;
        loadAnimFlag = false;
        bodyView.setVisibility(View.VISIBLE);
        loadAnimImageView.setVisibility(View.GONE);
    }

    /**
     * 结束加载动画并显示无网络图片，点击可重新加载
     */
    protected final void noDataLoadAnim(View bodyView, ImageView loadAnimImageView) {
        ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_), this.loadAnimImageView);
        // The listener acts only while isNoNet is true, which is set just below.
        this.loadAnimImageView.setOnClickListener(listener);
        isNoNet = true;
        loadAnimFlag = false;
        bodyView.setVisibility(View.GONE);
        loadAnimImageView.setVisibility(View.VISIBLE);
    }

    protected final void clearLoadAnimNoData(View bodyView, ImageView loadAnimImageView, int loadAnim) {
        // loadAnim is a drawable resource id shown as the final image; taps do nothing afterwards.
        ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(loadAnim), this.loadAnimImageView);
        this.loadAnimImageView.setOnClickListener(null);
        isNoNet = false;
        loadAnimFlag = false;
        // The frame list is kept here and released by onPostExecute once the loop ends.
        bodyView.setVisibility(View.GONE);
        loadAnimImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 页面结束后调用的。请务必调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Helper.isNotNull(loadAnimImageView))
            loadAnimImageView.setOnClickListener(null);
        isNoNet = false;
        // Clearing the flag lets the background loop end within about 100 ms after the fragment is
        // destroyed.
        loadAnimFlag = false;
    }

    /**
     * Hook run on the UI thread after each animation task ends; empty by default.
     */
    protected void endAnim() {

    }

    /**
     * Hook run when the no-network image is tapped; empty by default.
     */
    protected void noNetReload() {

    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isNoNet) {
                noNetReload();
            }
        }
    };

    private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // The flag is volatile so this thread sees the UI thread clear it; interrupts only cut
            // one sleep short.
            while (loadAnimFlag) {
                try {
                    Thread.sleep(100);
                    publishProgress(1);
                } catch (InterruptedException e) {
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // A task that ended before this one's last frame may have dropped the frames.
            if (Helper.isNull(animInt) || !loadAnimFlag) return;
            // With nine frames, loadCount 9 resets to 0, so frame 0 follows frame 8.
            loadCount = count > loadCount ? loadCount : 0;
            ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(animInt.get(loadCount++)), loadAnimImageView);
        }

        @Override
        protected void onPostExecute(String result) {
            // Frames stay while a newer startLoadAnim runs (it set the flag again and shares them).
            if (Helper.isNotNull(animInt) && !loadAnimFlag) {
                animInt.clear();
                animInt = null;
            }
            // Runs after any queued frame, so the no-network image and its listener are left
            // showing.
            if (isNoNet) {
                ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_), loadAnimImageView);
                loadAnimImageView.setOnClickListener(listener);
            }
            LoadWebViewFragment.this.endAnim();
        }
    }
}
