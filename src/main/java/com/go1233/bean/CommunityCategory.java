/*
 * Lists five community categories, each holding a fixed integer id from 1 to 5 set through the
 * private constructor.
 */
package com.go1233.bean;

public enum CommunityCategory {

	/**
	 * 美食
	 */
	FOOD(1),
	
	/**
	 * 用品
	 */
	SUPPLIES(2),
	
	/**
	 * 出行
	 */
	BABYCAR(3),
	
	/**
	 * 穿着
	 */
	WEARSHOES(4),
	
	/**
	 * 玩具
	 */
	TOYS(5);
	
	private int categoryId;
	
	private CommunityCategory(int categoryId) {
		this.categoryId = categoryId;
	}
}
