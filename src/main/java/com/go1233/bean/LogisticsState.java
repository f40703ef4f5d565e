/*
 * Maps integer logistics codes 1 to 6 to named constants. getState(int) scans values() and returns
 * null for any code outside that set, for example 0 or 7.
 */
package com.go1233.bean;

public enum LogisticsState {
	rece(1),
	DIFFICULT(2),
	SIGNED(3),
	REJECTSIGN(4),
	SENDED(5),
	REJECT (6),;
	
	private int state;
	
	private LogisticsState(int state){
		this.state = state;
	}

	public int getState() {
		return state;
	}
	
	 public static LogisticsState getState(int state){
    	 for(LogisticsState stu : LogisticsState.values()){
    		 if(stu.state == state){
    			 return stu;
    		 }
    	 }
    	 return null;
     }
}
