/*
 * Maps the codes 0 and 1 to NOTRECOMMEND and RECOMMEND. getState(int) returns the matching
 * constant, or null for any other code.
 */
package com.go1233.bean;

public enum RecommentState {
	NOTRECOMMEND(0),
	RECOMMEND(1),;

	private int state;

	private RecommentState(int state){
		this.state = state;
	}

	public int getState() {
		return state;
	}

	 public static RecommentState getState(int state){
    	 for(RecommentState stu : RecommentState.values()){
    		 if(stu.state == state){
    			 return stu;
    		 }
    	 }
    	 return null;
     }
}
