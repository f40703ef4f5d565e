/*
 * A Serializable bundle of one order's shop name, consignee address, seller id, status code, order
 * number and time, all filled in one step by the constructor.
 */
package com.go1233.bean;

import java.io.Serializable;

public class OrderChatBean implements Serializable {
	/**
	 * The fixed serialVersionUID keeps previously serialized instances readable after recompiling,
	 * as long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = -6825715268443987188L;
	public String shop_name;
    public String consignee_address;
    public String seller_id;
    public int order_status;
    public String order_sn;
    public String order_time;
    public OrderChatBean(String shop_name,String consignee_address,String seller_id,int order_status,String order_sn,String order_time){
    	this.shop_name = shop_name;
    	this.consignee_address = consignee_address;
    	this.seller_id = seller_id;
    	this.order_status = order_status;
    	this.order_sn = order_sn;
    	this.order_time = order_time;
    }
}
