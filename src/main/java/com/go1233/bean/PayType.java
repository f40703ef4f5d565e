/*
 * Maps the payment-type strings "1" and "2" to constants. getPayType(String) calls equals on each
 * constant's own string, so a null or unmatched argument returns null instead of throwing.
 */
package com.go1233.bean;

public enum PayType {
	ALIPAY("1"),
	WEIXIN_PAY("2"),
	;

	private String payType;

	private PayType(String type){
		this.payType = type;
	}
	public String getPayType() {
		return payType;
	}

	public static PayType getPayType(String status){
		for(PayType stu : PayType.values()){
			if(stu.payType.equals(status)){
				return stu;
				}
			}
		return null;
	}
}
