/*
 * Shows a full-width popup of share buttons and shares one fixed title, text, image and link to
 * whichever platform the user taps, using the Umeng ShareAction builder. The constructor stores
 * the content and builds the view, and showNumber decides which layout is used and which buttons
 * are wired. Every button goes through one click listener, and platform buttons call
 * addShareContent. Results come back to umShareListener, which shows a toast for every outcome and
 * calls the optional ShareStatus only on success.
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

public class UmengCustomShareBoard extends PopupWindow {
    private Context act;
    private String title;
    private String image;
    private String content;
    private String url;
    /**
     * The constructor always overwrites this with its argument before initView reads it, so the 4
     * here has no effect by itself.
     */
    private int showNumber = 4;

    /**
     * Optional; if it is unset, a successful share only shows a toast.
     */
    private ShareStatus shareStatus;

    public UmengCustomShareBoard(Context act, String title, String content, String image, String url, int showNumber) {
        super(act);
        this.act = act;
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
        this.showNumber = showNumber;
        initView(act);
    }

    public void setShareStatus(ShareStatus shareStatus) {
        this.shareStatus = shareStatus;
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View view;
        // A value of 2 wires only the two WeChat buttons plus back and view; 3 adds QQ; any other
        // value, such as 4, adds both Weibo and QQ.
        switch (showNumber) {
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.custom_board2, null);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.custom_board1, null);
                view.findViewById(R.id.qq).setOnClickListener(onClickListener);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
                view.findViewById(R.id.weibo).setOnClickListener(onClickListener);
                view.findViewById(R.id.qq).setOnClickListener(onClickListener);
                break;
        }
        // Every layout above must contain these four ids, because findViewById results are used
        // without a null check.
        view.findViewById(R.id.wechat).setOnClickListener(onClickListener);
        view.findViewById(R.id.wechat_circle).setOnClickListener(onClickListener);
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
            } else if (R.id.weibo == id) {
                addShareContent(title, content, image, url, SHARE_MEDIA.SINA);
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
        // Empty text is sent as four spaces so withText never receives an empty string; otherwise
        // both branches build the same share.
        if (content.equals("")) {
            new ShareAction((Activity) act).setPlatform(platform).withTitle(title).withText("    ").withTargetUrl(url).withMedia(umImage).setCallback(umShareListener).share();
        } else {
            new ShareAction((Activity) act).setPlatform(platform).withTitle(title).withText(content).withTargetUrl(url).withMedia(umImage).setCallback(umShareListener).share();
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
