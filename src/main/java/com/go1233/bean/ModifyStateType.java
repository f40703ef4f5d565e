/*
 * Pairs three constants with the integer codes 0, 1 and 2. getType(int) turns a stored code back
 * into its constant by a linear scan of values().
 */
package com.go1233.bean;

public enum ModifyStateType {
	NORMAL(0),
	FROM_PERSON_MODIFY(1),
	FROM_VACCINE_MODIFY(2),
;
	
	private int type;
	
	private ModifyStateType(int state){
		this.type = state;
	}

	public int getType() {
		return type;
	}
	
	 /**
	  * Unknown codes return null.
	  */
	 public static ModifyStateType getType(int type){
    	 for(ModifyStateType stu : ModifyStateType.values()){
    		 if(stu.type == type){
    			 return stu;
    		 }
    	 }
    	 return null;
     }
}
