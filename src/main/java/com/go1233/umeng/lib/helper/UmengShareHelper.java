/*
 * Shares per-platform content through a custom share board. Callers first store a title, text,
 * image and link for any of WeChat, WeChat Moments, Sina Weibo and QQ in an enum map; postShare
 * then opens the board at the bottom of the given view. When the board hands content for a
 * platform to addShareContent, the stored values replace the empty strings the board was built
 * with, and a platform with nothing stored is given no content.
 */
package com.go1233.umeng.lib.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.example.lib_umeng_share_and_login.UmengShareHelp;
import com.go1233.umeng.lib.ui.UmengCustomShareBoard;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * 分享: 先按平台(微信、朋友圈、微博、QQ)放好标题、内容、图片和链接, postShare 弹出分享面板,
 * 点哪个平台就分享那个平台的内容; 没放内容的平台点了不分享
 */
public class UmengShareHelper {
    private Activity act;
    /**
     * Each value is {title, content, image, url} in that order; storing again for the same
     * platform replaces the earlier entry.
     */
    private Map<SHARE_MEDIA, String[]> contents = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

    public UmengShareHelper(Activity act) {
        this.act = act;
    }

    public void addWeiXinContent(String title, String content, String image, String url) {
        contents.put(SHARE_MEDIA.WEIXIN, new String[] { title, content, image, url });
    }

    public void addWeiXinFirendContent(String title, String content, String image, String url) {
        contents.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[] { title, content, image, url });
    }

    public void addSinaContent(String title, String content, String image, String url) {
        contents.put(SHARE_MEDIA.SINA, new String[] { title, content, image, url });
    }

    public void addQQContent(String title, String content, String image, String url) {
        contents.put(SHARE_MEDIA.QQ, new String[] { title, content, image, url });
    }

    public void postShare(View parent) {
        new ShareBoard().showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private class ShareBoard extends UmengCustomShareBoard {

        ShareBoard() {
            // The board is built with empty strings; the real values come through addShareContent
            // below, looked up by platform.
            super(act, "", "", "", "", UmengShareHelp.SHOW_NUMBER_FOUR);
        }

        @Override
        public void addShareContent(String title, String content, String image, String url, SHARE_MEDIA platform) {
            // The arguments passed in are ignored and only the stored array is used; a null text
            // becomes an empty string, while the other three values are passed on as stored.
            String[] c = contents.get(platform);
            if (c != null) {
                super.addShareContent(c[0], c[1] == null ? "" : c[1], c[2], c[3], platform);
            }
        }
    }
}
