package com.go1233.common;

public class MoneyHelp {
	/**
	 * 保留两位小数
	 */
	public static final String ROUNDING = "%.2f";

	/**
	 * 计算积分可抵扣的钱数
	 *
	 * @param integralUseable
	 */
	public static double calculatePoints(String integralUseable) {
		// 100 points equal one unit of money, so "250" gives 2.5; non-numeric input throws
		// NumberFormatException.
		return (Double.valueOf(integralUseable) / 100);
	}

	/**
	 * 计算商品总价格
	 *
	 * @param total_amount     总钱数
	 * @param scoreAndFullCuts 需扣减的钱数
	 * @param bonus_money
	 */
	public static double showMoney(String total_amount, double scoreAndFullCuts, int bonus_money) {
		// Not clamped: "100" minus 12.5 minus 10 gives 77.5, and larger deductions give a negative
		// amount.
		return (Double.valueOf(total_amount) -
				scoreAndFullCuts - bonus_money);
	}

	/**
	 * 按指定格式显示金额
	 *
	 * @param showMoney 金额
	 * @param showType  格式
	 */
	public static String showData(double showMoney, String showType) {
		// Uses the default locale, so with ROUNDING 77.5 prints as 77.50, or as 77,50 in some
		// locales.
		return String.format(showType, showMoney);
	}
}
