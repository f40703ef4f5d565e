/*
 * A Serializable holder of one message entry's integer ids, is_read value, text, time, image and
 * order fields plus a CommunityUser, with no logic of its own.
 */
package com.go1233.bean;

import java.io.Serializable;

public class MsgCenter implements Serializable{
	public int tid;
	public int type;
	public int pid;
	public int chat_id;
	public int msg_id;
	public int is_read;
	public int floor_pid;
	public String content;
	public String title;
	public String created_time;
	public String img;
	public String order_id;
	public CommunityUser user;
}
