/*
 * Serializable holder of seven public string fields, all set directly by callers.
 */
package com.go1233.bean;

import java.io.Serializable;

public class WXProduct implements Serializable {

    public String appid;
    public String partnerId;
    public String timeStamp;
    public String nonceStr;
    public String packageValue;
    public String sign;
    public String prepayId;
}
