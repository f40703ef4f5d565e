/*
 * Plain holder for one refund row, in which every field, including amounts and counts, is kept as
 * a string.
 */
package com.go1233.bean.resp;

public class RefundListBeanResp {
    public String goods_id;
    public String refund_amt;
    public String refund_num;
    public String goods_attr;
    public String img;
    public String goods_name;
    public String ref_id;
    public String seller_id;
    public String shop_name;
    public String simple_stat;  //申请类型
    public String order_price;
}
