/*
 * Plain record holding ids, time strings, several amounts kept as strings, reason text, a string
 * list and a list of ReasonBeanResp choices.
 */
package com.go1233.bean.resp;

import java.util.List;

public class ReasonDataBeanResp {

    public int rec_id;
    public String add_time;
    public String up_time;
    public String stat;
    public String cash;
    public String amount;
    public String points;
    public String bonus;
    public int ref_id;
    public int type;
    public String reason;
    public String remark;
    public List<String> vh_arr;
    public List<ReasonBeanResp> reason_list;
}
