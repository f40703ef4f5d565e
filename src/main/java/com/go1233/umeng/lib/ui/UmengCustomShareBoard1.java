/*
 * Shows a full-width popup with WeChat, WeChat circle and QQ buttons, and shares one fixed title,
 * text, image and link to the platform the user taps. The constructor stores the content and wires
 * the fixed custom_board1 layout. Clicks go to addShareContent, and umShareListener shows a toast
 * for each result and notifies the optional ShareStatus only on success.
 */
package com.go1233.umeng.lib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.lib_umeng_share_and_login.R;
import com.example.lib_umeng_share_and_login.ShareStatus;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UmengCustomShareBoard1 extends PopupWindow {
    private Context act;
    private String title;
    private String image;
    private String content;
    private String url;

    /**
     * Optional; if it is unset, a successful share only shows a toast.
     */
    private ShareStatus shareStatus;

    public UmengCustomShareBoard1(Context act, String title, String content, String image, String url) {
        super(act);
        this.act = act;
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
        initView(act);
    }

    public void setShareStatus(ShareStatus shareStatus) {
        this.shareStatus = shareStatus;
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View view;
        // custom_board1 must contain all five ids wired below, because the findViewById results
        // are not null-checked.
        view = LayoutInflater.from(context).inflate(R.layout.custom_board1, null);
        view.findViewById(R.id.wechat).setOnClickListener(onClickListener);
        view.findViewById(R.id.wechat_circle).setOnClickListener(onClickListener);
        view.findViewById(R.id.qq).setOnClickListener(onClickListener);
        view.findViewById(R.id.back).setOnClickListener(onClickListener);
        view.findViewById(R.id.view).setOnClickListener(onClickListener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background lets the focusable popup close on an outside touch or the back
        // key.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
    }

    // library R.id values are not constants, so no switch here
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.wechat == id) {
                addShareContent(title, content, image, url, SHARE_MEDIA.WEIXIN);
            } else if (R.id.wechat_circle == id) {
                addShareContent(title, content, image, url, SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (R.id.qq == id) {
                addShareContent(title, content, image, url, SHARE_MEDIA.QQ);
            } else if (R.id.back == id) {
                dismiss();
            } else if (R.id.view == id) {
                dismiss();
            }
        }
    };

    /**
     * The constructor's context must be an Activity, because ShareAction is built from it by cast.
     * The content argument must not be null.
     */
    public void addShareContent(String title, String content, String image, String url, SHARE_MEDIA platform) {
        UMImage umImage = new UMImage(act, image);
        // Empty text is sent as four spaces so withText never receives an empty string.
        if (content.equals("")) {
            new ShareAction((Activity) act).setPlatform(platform).withTitle(title).withText("    ").setCallback(umShareListener).withTargetUrl(url).withMedia(umImage).share();
        } else {
            // Calls the builder methods in a different order from the branch above but sets the
            // same title, link, image and callback.
            new ShareAction((Activity) act).setPlatform(platform).setCallback(umShareListener).withText(content).withTargetUrl(url).withTitle(title).withMedia(umImage).share();
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(act, " 分享成功啦", Toast.LENGTH_SHORT).show();
            // Only success notifies ShareStatus; errors and cancels just show a toast.
            if (shareStatus != null) {
                shareStatus.shareComplete();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(act, " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(act, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };
}
