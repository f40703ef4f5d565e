/*
 * An overlay that shows one of three images (a loading animation, a network error or an empty
 * state) or nothing. init inflates the layout into this view and keeps the three ImageViews. Each
 * show method makes this view visible, hides the other two images and starts or stops the
 * animation, and hide stops it and hides everything.
 */
package com.go1233.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.go1233.R;

public class LoadingView extends RelativeLayout{

    ImageView iv_loading;
    ImageView iv_netWork;
    ImageView iv_empty;
    AnimationDrawable anim;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context mContext){
        // Passing this as the root attaches the inflated children directly to this layout.
        View rootView = this.inflate(mContext, R.layout.layout_loadingview, this);
        iv_loading = (ImageView) rootView.findViewById(R.id.iv_loading);
        // The loading image in the layout must hold an AnimationDrawable, or this cast throws
        // ClassCastException.
        anim = (AnimationDrawable) iv_loading.getDrawable();
        iv_netWork = (ImageView) rootView.findViewById(R.id.iv_netWork);
        iv_empty = (ImageView) rootView.findViewById(R.id.iv_empty);
    }

    public void setEmptyImageRes(int res){
        iv_empty.setImageResource(res);
    }

    public void setEmptyImageDrawable(Drawable drawable){
        iv_empty.setImageDrawable(drawable);
    }

    /**
     * @param on 更新动画其当前状态
     */
    private void setLoadingAnim(boolean on) {
        // Called by every show method and by hide, so the animation runs only while the loading
        // image is the one shown.
        if (on){
            if (!anim.isRunning()){
                anim.start();
            }
        }else {
            if (anim.isRunning()){
                anim.stop();
            }
        }
    }

    /**
     * 显示空视图
     */
    public void showEmpty(){
        this.setVisibility(View.VISIBLE);
        // The animation is stopped before its image is hidden, so it does not keep running out of
        // sight.
        setLoadingAnim(false);
        iv_loading.setVisibility(View.GONE);
        iv_netWork.setVisibility(View.GONE);
        iv_empty.setVisibility(View.VISIBLE);
    }

    /**
     * 显示网络错误视图
     */
    public void showNetWorkError(){
        this.setVisibility(View.VISIBLE);
        setLoadingAnim(false);
        iv_loading.setVisibility(View.GONE);
        iv_empty.setVisibility(View.GONE);
        iv_netWork.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载视图
     */
    public void showLoading(){
        this.setVisibility(View.VISIBLE);
        iv_empty.setVisibility(View.GONE);
        iv_netWork.setVisibility(View.GONE);
        iv_loading.setVisibility(View.VISIBLE);
        // The animation starts only after the loading image and this view are set visible.
        setLoadingAnim(true);
    }

    /**
     * 隐藏所有视图
     */
    public void hide(){
        setLoadingAnim(false);
        iv_loading.setVisibility(View.GONE);
        iv_netWork.setVisibility(View.GONE);
        iv_empty.setVisibility(View.GONE);
        // The whole overlay is removed from layout, not just its images.
        this.setVisibility(View.GONE);
    }

}
