/*
 * Shows a share popup anchored at the bottom of a parent view, choosing between two board types by
 * the isVideoViewActivity flag. Callers set the callback, button count and flag, then call
 * postShare. Each board is built on first use and kept for later calls.
 */
package com.example.lib_umeng_share_and_login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.go1233.umeng.lib.ui.UmengCustomShareBoard;
import com.go1233.umeng.lib.ui.UmengCustomShareBoard1;

public class UmengShareHelp {
	private UmengCustomShareBoard shareBoard;
	private UmengCustomShareBoard1 shareBoard1;
	private Context context;
	private ShareStatus shareStatus;
	/**
	 * Passed only to UmengCustomShareBoard, and only when that board is first built; defaults to
	 * four.
	 */
	private int showNumber = 4;
	/**
	 * Zero, the default, selects UmengCustomShareBoard; any other value, such as
	 * IS_VIDEOVIEWACTIVITY, selects UmengCustomShareBoard1.
	 */
	private int isVideoViewActivity;
	/**
	 * 分享面板三个按钮
	 */
	public static final int SHOW_NUMBER_THREE = 3;
	/**
	 * 分享面板两个按钮
	 */
	public static final int SHOW_NUMBER_TWO = 2;
	/**
	 * 分享面板四个按钮
	 */
	public static final int SHOW_NUMBER_FOUR = 4;
	public static final int IS_VIDEOVIEWACTIVITY = 1;

	public UmengShareHelp(Context context) {
		this.context = context;
	}

	public void setShareStatus(ShareStatus shareStatus) {
		this.shareStatus = shareStatus;
	}

	/**
	 * 设置显示几个按钮
	 * @param showNumber
	 */
	public void setShowNumber(int showNumber) {
		this.showNumber = showNumber;
	}

	public void setIsVideoViewActivity(int isVideoViewActivity) {
		this.isVideoViewActivity = isVideoViewActivity;
	}

	/**
	 * Returns null until postShare has built the first board type.
	 */
	public UmengCustomShareBoard getUmengCustomShareBoard(){
		return shareBoard;
	}

	/**
	 * desc: 设置分享面板
	 */
	public void postShare(View parent, String title, String content,
                          String image, String url) {
		if(isVideoViewActivity == 0){
			// 创建分享面板
			if(shareBoard == null){
				// Title, content, image, url and showNumber are fixed here; later calls reuse this
				// board with its first values.
				shareBoard = new UmengCustomShareBoard(context,
						title, content, image, url,showNumber);
			}
			// 设置事件回调
			if(shareStatus!=null){
				shareBoard.setShareStatus(shareStatus);
			}
			shareBoard.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}else{
			// 创建分享面板
			if(shareBoard1 == null){
				shareBoard1 = new UmengCustomShareBoard1(
						context, title, content, image, url);
			}
			// 设置事件回调
			if(shareStatus!=null){
				shareBoard1.setShareStatus(shareStatus);
			}
			shareBoard1.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	} 
}
