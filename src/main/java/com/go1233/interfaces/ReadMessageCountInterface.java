/*
 * Called when the unread message count changes so the view can refresh.
 */
package com.go1233.interfaces;

/**
 * 未读消息数变化时回调，界面据此刷新
 */
public interface ReadMessageCountInterface {
    void chageView();
}
