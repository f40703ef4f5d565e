package com.go1233.filter;

/**
 * 账号校验
 */
public class AccountUtil {

	/** 11 位手机号: 1 开头, 第二位 3~9 */
	public static boolean isTel(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
