/*
 * A Serializable record of one reply's integer ids, text, creation time and image, with no logic
 * of its own.
 */
package com.go1233.bean;

import java.io.Serializable;

public class ReplyHistory implements Serializable{
	public int tid;
	public int pid;
	public int chat_id;
	public int floor_pid;
	public String content;
	public String created_time;
	public String img;
}
