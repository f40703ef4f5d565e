/*
 * Plain holder for two image strings, a UserInfoBeanResp and two lists of GoodsDataBeanResp.
 */
package com.go1233.bean.resp;

import java.util.List;

public class IntegralMallBeanResp {

    public String lottery_img;
    public String sign_img;

    public UserInfoBeanResp user_info;

    public List<GoodsDataBeanResp> exchange_area;

    public List<GoodsDataBeanResp> back_integral_area;

}
