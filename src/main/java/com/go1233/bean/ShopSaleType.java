/*
 * Maps the codes 0, 2 and 3 to constants. No constant uses 1, so getType(1) falls through the scan
 * and returns null like any other unknown code.
 */
package com.go1233.bean;

public enum ShopSaleType {
	SHOP_MENU(0),
	SHOP_BANNER(2),
	SHOP_NECE(3), 
	
;
	
	private int type;
	
	private ShopSaleType(int state){
		this.type = state;
	}

	public int getType() {
		return type;
	}
	
	 public static ShopSaleType getType(int type){
    	 for(ShopSaleType stu : ShopSaleType.values()){
    		 if(stu.type == type){
    			 return stu;
    		 }
    	 }
    	 return null;
     }
}
