/*
 * Holds four amount strings plus a list of ReasonBeanResp entries.
 */
package com.go1233.bean.resp;

import java.util.List;

public class ReasonRedBeanResp {

    public String cash;
    public String amount;
    public String points;
    public String bonus;
    public List<ReasonBeanResp> reason_list;
}
