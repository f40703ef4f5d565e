package com.go1233.bean.resp;

/**
 * One change of the user's points; change_points is negative for points spent.
 */
public class DetailRulesDataBeanResp {
    public String change_desc;
    public String date;
    public int change_points;
}
