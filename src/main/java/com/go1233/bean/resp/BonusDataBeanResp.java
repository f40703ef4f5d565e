package com.go1233.bean.resp;

import java.util.List;

/**
 * A page of the user's red packets with their total amount and the user's picture.
 */
public class BonusDataBeanResp {
    public String bonus_amount;
    public String user_portrait;
    public List<BonusListBeanResp> list;
}
