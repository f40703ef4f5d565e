/*
 * Maps comment-status codes 0 to 3 onto named constants. getCommentStatus(int) searches values()
 * and returns null for any other code, such as -1 or 4.
 */
package com.go1233.bean;

public enum OrderCommentStatus {
    CMT_INIT(0),
    CMT_AWAIT(1),
    CMT_DONE(2),
    CMT_AFTER(3),
    ;
	private int orderType;
	
	private OrderCommentStatus(int type){
		this.orderType = type;
	}
	public int getCommentStatus() {
		return orderType;
	}
	
	public static OrderCommentStatus getCommentStatus(int status){
		for(OrderCommentStatus stu : OrderCommentStatus.values()){
			if(stu.orderType == status){
				return stu;
			}
		}
		return null;
	}
}
