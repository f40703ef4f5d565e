package com.go1233.bean.resp;

import com.go1233.bean.PayMethod;

import java.util.List;

/**
 * discount and payment_list stay null until assigned.
 */
public class MultiplePayBeanResp {
    public double money_payable;
    public DiscountBeanResp discount;
    public List<PayMethod> payment_list;
    public double total_fee;
}
