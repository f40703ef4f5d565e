/*
 * Callback with one no-argument method, called when a state changes.
 */
package com.go1233.bean;

public interface OnStateChangeListener {
	/**
	 * 状态发生变化
	 */
	public void onStateChange();

}
