/*
 * Serializable holder for a home topic's logo, image, title, id and countdown value.
 */
package com.go1233.bean;

import java.io.Serializable;

public class HomeSpecial implements Serializable {
	public String topic_logo;
	public String topic_img;
	public String title;
	public int topic_id;
	public long suplus_time;// 距主题开始时间
}
