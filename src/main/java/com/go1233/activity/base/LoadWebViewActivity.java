/*
 * Runs a frame-by-frame loading animation in an ImageView while a page's body view is hidden, and
 * can swap it for a no-network image that reloads on tap. startLoadAnim must come first: it stores
 * the image view that the other methods later use and starts a background task. That task ticks
 * every 100 ms while loadAnimFlag is set, and each tick paints the next frame on the UI thread.
 * clearLoadAnim, noDataLoadAnim, clearLoadAnimNoData and onDestroy clear the flag, which ends the
 * loop, and the task then calls endAnim. Subclasses override endAnim and noNetReload as hooks.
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
 * 读取图片的加载时需要加载的。对于加载动画继承此处
 */
public abstract class LoadWebViewActivity extends AppWebViewActivity {

    /**
     * 进度显示
     **/
    private ProgressDialog progressDialog;
    /**
     * 展示加载图片
     **/
    private ImageView loadAnimImageView;
    /**
     * 执行加载动画
     **/
    private volatile boolean loadAnimFlag;
    /**
     * 记录加载动画执行数
     */
    private int loadCount;
    /**
     * 用于计算图片总数
     */
    private int count;
    /**
     * 标记是否处于无网络状态
     */
    private boolean isNoNet;
    /**
     * 记录图片
     */
    private LinkedList<Integer> animInt;

    /**
     * 关闭加载提示框
     */
    protected final void dismissProgress() {
        // Does nothing if showProgress was never called, because the dialog is only created there.
        if (Helper.isNotNull(progressDialog)) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示加载提示框
     */
    protected final void showProgress() {
        // The dialog is built on the first call and the same instance is reused by later calls.
        if (Helper.isNull(progressDialog)) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    /**
     * 开始加载动画 用法调用此方法动画开始
     */
    protected final void startLoadAnim(View bodyView, ImageView loadAnimImageView) {
        // A fresh nine-frame list is built on every start, because the list is dropped when a task
        // ends or by clearLoadAnimNoData.
        animInt = new LinkedList<>();
        animInt.add(R.drawable.ic_nulijiazai1);
        animInt.add(R.drawable.ic_nulijiazai2);
        animInt.add(R.drawable.ic_nulijiazai3);
        animInt.add(R.drawable.ic_nulijiazai4);
        animInt.add(R.drawable.ic_nulijiazai5);
        animInt.add(R.drawable.ic_nulijiazai6);
        animInt.add(R.drawable.ic_nulijiazai7);
        animInt.add(R.drawable.ic_nulijiazai8);
        animInt.add(R.drawable.ic_nulijiazai9);
        // count bounds the frame index in onProgressUpdate, so with nine frames, indexes 0 to 8
        // are shown before it wraps.
        count = animInt.size();
        loadCount = 0;
        // The flag must be true before execute; otherwise doInBackground would see it false and
        // return without painting a frame.
        loadAnimFlag = true;
        bodyView.setVisibility(View.GONE);
        this.loadAnimImageView = loadAnimImageView;
        // Removes any reload listener left from an earlier no-network state, so a tap on the
        // spinner does nothing.
        this.loadAnimImageView.setOnClickListener(null);
        this.loadAnimImageView.setVisibility(View.VISIBLE);
        LoadAnimAsyncTask loadAnimAsyncTask = new LoadAnimAsyncTask();
        // The argument passed here is not read by doInBackground.
        loadAnimAsyncTask.execute(1);
        isNoNet = false;
    }

    /**
     * 结束加载动画并显示无网络图片，点击可重新加载
     */
    protected final void noDataLoadAnim(View bodyView, ImageView loadAnimImageView) {
        // Paints into the image view stored by startLoadAnim, so that call must have run first;
        // the loadAnimImageView argument is only used for its visibility below.
        ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_), this.loadAnimImageView);
        this.loadAnimImageView.setOnClickListener(listener);
        // isNoNet gates the reload listener and tells onPostExecute to paint the no-network image
        // again once the loop ends.
        isNoNet = true;
        loadAnimFlag = false;
        bodyView.setVisibility(View.GONE);
        loadAnimImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 结束加载动画
     */
    protected final void clearLoadAnim(View bodyView, ImageView loadAnimImageView) {
        this.loadAnimImageView.setOnClickListener(null);
        isNoNet = false;
        // Clearing the flag ends the background loop within about one 100 ms tick; the last
        // painted frame stays in the now hidden image view.
        loadAnimFlag = false;
        bodyView.setVisibility(View.VISIBLE);
        loadAnimImageView.setVisibility(View.GONE);
    }

    protected final void clearLoadAnimNoData(View bodyView, ImageView loadAnimImageView, int loadAnim) {
        // loadAnim is a drawable resource id, shown as the final image with no reload on tap.
        ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(loadAnim), this.loadAnimImageView);
        this.loadAnimImageView.setOnClickListener(null);
        isNoNet = false;
        loadAnimFlag = false;
        // Dropping the frames here makes any tick still queued return without painting over the
        // given image.
        animInt = null;
        bodyView.setVisibility(View.GONE);
        loadAnimImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 页面结束后调用的。请务必调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Helper.isNotNull(loadAnimImageView))
            loadAnimImageView.setOnClickListener(null);
        isNoNet = false;
        // Clearing the flag lets the background loop finish instead of ticking on after the page
        // is destroyed.
        loadAnimFlag = false;
    }

    /**
     * Hook run on the UI thread after each animation task finishes, whichever method stopped it;
     * empty by default.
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
            // Taps are ignored unless noDataLoadAnim has put the page in the no-network state.
            if (isNoNet) {
                noNetReload();
            }
        }
    };

    private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // loadAnimFlag is volatile so this background loop sees the UI thread clear it; each
            // pass sleeps 100 ms, about ten frames a second, and an interrupt only cuts one sleep
            // short.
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
            if (Helper.isNull(animInt)) return;
            // Wraps the index: with count 9, after frame 8 loadCount is 9, so it resets to 0,
            // frame 0 is shown, and loadCount is left at 1.
            loadCount = count > loadCount ? loadCount : 0;
            ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(animInt.get(loadCount++)), loadAnimImageView);
        }

        @Override
        protected void onPostExecute(String result) {
            // The frame list is released here; startLoadAnim rebuilds it for the next run.
            // Frames stay while a newer startLoadAnim runs (it set the flag again and shares them).
            if (Helper.isNotNull(animInt) && !loadAnimFlag) {
                animInt.clear();
                animInt = null;
            }
            // This runs after any frame still queued, so the no-network image and its listener end
            // up on top again.
            if (isNoNet) {
                ImageLoader.getInstance().displayImage(CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_), loadAnimImageView);
                loadAnimImageView.setOnClickListener(listener);
            }
            LoadWebViewActivity.this.endAnim();
        }
    }
}
