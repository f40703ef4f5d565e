/*
 * Gives a fragment-hosting activity a reusable progress dialog, a looping loading animation and a
 * no-network state. startLoadAnim hides a content view, shows an image view and starts a
 * background task. While loadAnimFlag is true, that task ticks every 100 ms, and each tick draws
 * the next of nine frames on the UI thread. clearLoadAnim and noDataLoadAnim end the loop by
 * clearing the flag, then show the content or a no-network icon whose click calls noNetReload.
 * Both draw on the image view saved by startLoadAnim, so it must run first.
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

public abstract class LoadFragmentActivity extends AppFragmentActivity {

    /**
     * Drawable ids of the frames in display order; null before startLoadAnim and after a task ends
     * with the flag cleared.
     */
    private LinkedList<Integer> animInt;
    private int loadCount;
    private int count;

    /**
     * Created on the first showProgress and reused afterwards.
     */
    private ProgressDialog progressDialog;

    /**
     * 加载标记，动画标记
     */
    public volatile boolean loadAnimFlag;

    /**
     * 无网络重连
     */
    private boolean isNoNet = false;

    private ImageView loadAnimImageView;

    protected final void dismissProgress() {
        if (Helper.isNotNull(progressDialog)) {
            progressDialog.dismiss();
        }
    }

    protected final void showProgress() {
        // Builds the dialog only once; dismissProgress before any showProgress does nothing.
        if (Helper.isNull(progressDialog)) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    /**
     * 开始动画,成功，最后清楚
     */
    protected final void startLoadAnim(View view, ImageView loadAnim) {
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

        // Set before execute so the background loop runs at least one tick.
        loadAnimFlag = true;

        view.setVisibility(View.GONE);

        loadAnimImageView = loadAnim;
        // Removes a reload listener left from an earlier no-network state.
        loadAnimImageView.setOnClickListener(null);
        loadAnimImageView.setVisibility(View.VISIBLE);

        LoadAnimAsyncTask loadAsyncTask = new LoadAnimAsyncTask();
        loadAsyncTask.execute(1);

        this.isNoNet = false;
    }

    /**
     * 开始动画,无网络
     */
    protected final void noDataLoadAnim(View view, ImageView loadAnim) {
        // Uses the field saved by startLoadAnim rather than the loadAnim argument.
        ImageLoader.getInstance().displayImage(
                CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_), loadAnimImageView);
        loadAnimImageView.setOnClickListener(listener);

        // onPostExecute checks this and repaints the icon once the last tick has been drawn.
        this.isNoNet = true;

        loadAnimFlag = false;

        view.setVisibility(View.GONE);

        loadAnim.setVisibility(View.VISIBLE);
    }

    /**
     * 开始动画,清除
     */
    protected final void clearLoadAnim(View view, ImageView loadAnim) {
        loadAnimImageView.setOnClickListener(null);

        this.isNoNet = false;

        loadAnimFlag = false;

        view.setVisibility(View.VISIBLE);

        loadAnim.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Helper.isNotNull(loadAnimImageView)) {
            loadAnimImageView.setOnClickListener(null);
        }
        this.isNoNet = false;
        // Clearing the flag ends the background loop after the activity is destroyed.
        this.loadAnimFlag = false;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the no-network state turns a click into a reload.
            if (isNoNet) {
                noNetReload();
            }
        }
    };

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void noNetReload() {

    }

    // 动画
    private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... arg0) {

            // Background loop over the volatile flag, which UI-thread calls clear to stop it
            // within about one 100 ms sleep.
            while (loadAnimFlag) {
                try {
                    Thread.sleep(100);
                    this.publishProgress(1);
                } catch (InterruptedException e) {

                }

            }
            return "";
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            // A task that ended before this one's last frame may have dropped the frames.
            if (Helper.isNull(animInt)) return;
            // Wraps at the frame count: with 9 frames, after index 8 loadCount is 9, so the next
            // tick resets it to 0.
            loadCount = (count > loadCount) ? loadCount : 0;
            ImageLoader.getInstance().displayImage(
                    CommonMethod.getDrawableAddress(animInt.get(loadCount++)), loadAnimImageView);
        }

        @Override
        protected void onPostExecute(String result) {
            // Frames stay while a newer startLoadAnim runs (it set the flag again and shares them).
            if (Helper.isNotNull(animInt) && !loadAnimFlag) {
                animInt.clear();
                animInt = null;
            }
            // Runs after every queued tick, so a frame drawn after noDataLoadAnim is replaced by
            // the no-network icon again.
            if (isNoNet) {
                ImageLoader.getInstance().displayImage(
                        CommonMethod.getDrawableAddress(R.drawable.icon_shequwuwangluo_), loadAnimImageView);
                loadAnimImageView.setOnClickListener(listener);

            }
        }

    }
}
