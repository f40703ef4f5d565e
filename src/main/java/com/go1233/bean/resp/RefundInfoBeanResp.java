/*
 * Serializable record of one refund with shop and order strings, two int flags and its
 * LogListBeanResp history. The nested log entries must also be Serializable for this to serialize,
 * and LogListBeanResp is.
 */
package com.go1233.bean.resp;

import java.io.Serializable;
import java.util.List;

public class RefundInfoBeanResp implements Serializable {
    private static final long serialVersionUID = -9051138415206621594L;
    public String ref_stat_show;
    public int cancel;
    public int modify;
    public String seller_id;
    public String shop_name;
    public String shop_logo;
    public String order_sn;
    public String goods_name;
    public String ref_id;
    public List<LogListBeanResp> log_list;
}
