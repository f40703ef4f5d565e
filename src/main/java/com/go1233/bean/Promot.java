/*
 * A Serializable record of one activity entry, with ints, strings and an array of ranked ChatImg
 * entries.
 */
package com.go1233.bean;

import java.io.Serializable;

public class Promot implements Serializable{

	public int act_id;
	public String title;
	public String content;
	public String end_time;
	public String img_thumb;
	public String detail_url;
	public int is_end;
	public int is_prize;
	public int chat_count;
	public int user_chat_rank;
	public ChatImg[] chat_imgs;
	
	/**
	 * ChatImg must itself be Serializable, because serializing the outer object also serializes
	 * every element of chat_imgs.
	 */
	public static class ChatImg implements Serializable{
		public int rank;
		public String img;
	}
}
