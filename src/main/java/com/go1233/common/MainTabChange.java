/*
 * Process-wide relay for tab switches: a call to onChange with TAB_HOME through TAB_MY reaches the
 * one listener registered through setListener.
 */
package com.go1233.common;

/**
 * tab切换
 * @ClassName: MainTabChange
 */
public class MainTabChange {
	
	public static final int TAB_HOME = 0;
	
	public static final int TAB_GROW = 1;
	
	public static final int TAB_SHOP = 2;
	
	public static final int TAB_MY = 3;
	
	private static MainTabChange mStance;//保证唯一性
	
	/**
	 * Only one listener is held; setting a new one replaces the old, and onChange with none set
	 * does nothing.
	 */
	private OnTabCahngeListener mListener;//监听器
	
	private MainTabChange() {
		
	}
	
	public static MainTabChange getInstance() {
		if (mStance == null) {
			mStance = new MainTabChange();
		}
		return mStance;
	}
	
	/**
	 * tab切换的监听器
	 * @ClassName: OnTabCahngeListener
	 */
	public interface OnTabCahngeListener{
		public void onChange(int flag);
	}

	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(OnTabCahngeListener listener) {
		this.mListener = listener;
	}

	/**
	 * @param Tab (0/1/2/3)分别对应四个tab
	 */
	public void onChange(int Tab) {
		if (mListener != null) {
			mListener.onChange(Tab);
		}
	}
}
