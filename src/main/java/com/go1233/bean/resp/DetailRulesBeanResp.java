package com.go1233.bean.resp;

import java.util.List;

/**
 * The user's points: the balance, the rules text and a page of changes.
 */
public class DetailRulesBeanResp {
    public String integral_amount;
    public String description;
    public List<DetailRulesDataBeanResp> list;
}
