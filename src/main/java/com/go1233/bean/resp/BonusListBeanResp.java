package com.go1233.bean.resp;

import java.io.Serializable;

/**
 * One red packet of the user. Serializable: the chosen one goes back to the order screens as an
 * intent extra. bonus_money is the whole-yuan amount as text.
 */
public class BonusListBeanResp implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bonus_id;
    public String bonus_money;
    public int bonus_type_id;
    public String type_decription;
    public String money_description;
    public String use_end_date;
    public int is_used;
    public int is_expired;
    public String jump_url;
    public String jump_url_second;
}
