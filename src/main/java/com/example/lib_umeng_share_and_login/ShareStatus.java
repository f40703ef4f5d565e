/*
 * Callback interface handed to the share boards to report a finished share.
 */
package com.example.lib_umeng_share_and_login;

public interface ShareStatus {
	/**
	 * 分享完成
	 */
	public void shareComplete();
}
