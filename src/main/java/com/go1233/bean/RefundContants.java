/*
 * Builds the fixed lists of refund reasons: one for returning goods and one for refunding money
 * only. Each call creates new RefundReson objects with only name set, so a caller can change or
 * reorder its list without affecting any other call.
 */
package com.go1233.bean;

import java.util.ArrayList;

public class RefundContants {
	/**
	 * Returns nine reasons in the order they are added, with the "other" reason last at index 8.
	 */
	public static ArrayList<RefundReson> getRefundGoods(){
		ArrayList<RefundReson> listData = new ArrayList<RefundReson>();
		
		RefundReson not7DayOrder = new RefundReson();
		not7DayOrder.name = "7天无理由退货";
		listData.add(not7DayOrder);
		
		RefundReson notOkTimeOrder = new RefundReson();
		notOkTimeOrder.name = "未按约定时间发货";
		listData.add(notOkTimeOrder);
		
		RefundReson issueOrder = new RefundReson();
		issueOrder.name = "商品质量问题";
		listData.add(issueOrder);
		
		RefundReson badOrder = new RefundReson();
		badOrder.name = "商家错发或漏发";
		listData.add(badOrder);
		
		RefundReson diffirentOrder = new RefundReson();
		diffirentOrder.name = "与商品描述不符";
		listData.add(diffirentOrder);
		
		RefundReson damageOrder = new RefundReson();
		damageOrder.name = "商品破损";
		listData.add(damageOrder);
		
		RefundReson baddOrder = new RefundReson();
		baddOrder.name = "拍错了";
		listData.add(baddOrder);
		
		RefundReson dontLikeOrder = new RefundReson();
		dontLikeOrder.name = "不喜欢、效果不好";
		listData.add(dontLikeOrder);
		
		RefundReson otherOrder = new RefundReson();
		otherOrder.name = "其他";
		listData.add(otherOrder);
		
		return listData;
		
	}
	
	/**
	 * Returns six reasons in the order they are added, with "other" last at index 5. The
	 * wrong-or-missing-item reason also appears in the goods list, as a separate object.
	 */
	public static ArrayList<RefundReson> getRefundMoney(){
		ArrayList<RefundReson> listData = new ArrayList<RefundReson>();
		
		RefundReson notSignOrder = new RefundReson();
		notSignOrder.name = "商品已拒签";
		listData.add(notSignOrder);
		
		RefundReson notSentOrder = new RefundReson();
		notSentOrder.name = "未收到货";
		listData.add(notSentOrder);
		
		RefundReson tagreeOrder = new RefundReson();
		tagreeOrder.name = "协商一致退款";
		listData.add(tagreeOrder);
		
		RefundReson badSentOrder = new RefundReson();
		badSentOrder.name = "商家错发或漏发";
		listData.add(badSentOrder);
		
		RefundReson brokenOrder = new RefundReson();
		brokenOrder.name = "商品破损无法使用";
		listData.add(brokenOrder);
		
		RefundReson otherOrder = new RefundReson();
		otherOrder.name = "其他";
		listData.add(otherOrder);
		
		return listData;
		
	}
}
