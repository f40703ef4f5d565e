/*
 * Serializable holder for one comment floor: author, text, time, ids, reply total, rank and icons,
 * plus an array of nested ReplyFloor entries that carry each reply's author, content, time and
 * ids. Both classes use default Java serialization.
 */
package com.go1233.bean;

import java.io.Serializable;

public class CommentFloor implements Serializable {
    public String iconUrl;
    public String name;

    public String commentTime;
	public String descript;
	public int    user_id;
	
	public int type;
	
	public int tid;
	public int pid;
	
	public int totalReply;
	public int rank_level;
	public String extraIcon;
	public String thumbnailExtraIcon;
	public ReplyFloor[] replyFloors;
	
	public static class ReplyFloor implements Serializable {
	    /** 回复人iconUrl. */
	    public String iconUrl;
	    public String name;
	    /** 回复内容. */
	    public String replyContent;
	    /** 回复时间. */
	    public String replyTime;
		
		public int    user_id;
		public int pid;
		
		public int type;

  }

  public int floor;
}
