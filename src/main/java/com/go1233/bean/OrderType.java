/*
 * Groups the integer order codes 0 to 7 as constants; the class holds no state or methods. Each
 * code is a compile-time constant that is inlined where it is used, so changing a value requires
 * recompiling the code that uses it.
 */
package com.go1233.bean;

public class OrderType {
	
	/**待付款*/
	public final static int APP_OS_AWAIT_PAY = 0;
	
	/**待发货*/
	public final static int APP_OS_AWAIT_SHIP = 1;
	
	/**已发货*/
	public final static int APP_OS_SHIPPED = 2;
	/**全部*/
	public final static int APP_OS_ALL = 3;
	
	/**已退货*/
	public final static int APP_OS_RETURNED = 4;
	
	/**已取消*/
	public final static int APP_OS_INVALID = 5;
	
	/**能退款*/
	public final static int ENABLE_REFUND = 6;

    /**已评价*/
    public final static int APP_OS_EVALUATED = 7;
}
