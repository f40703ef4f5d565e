/*
 * Groups a record id, an IntegralGoodsBeanResp item, an Address and a total kept as a string.
 */
package com.go1233.bean.resp;

import com.go1233.bean.Address;

public class IntegralGoodsDetailBeanResp {

    public int rec_id;

    public IntegralGoodsBeanResp seller;

    public Address consignee;
    public String total_integral;

}
