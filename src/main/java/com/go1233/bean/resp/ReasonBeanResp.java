/*
 * Pairs two strings, dict_key and dict_show. Lists of these appear in ReasonDataBeanResp and
 * ReasonRedBeanResp.
 */
package com.go1233.bean.resp;

public class ReasonBeanResp {
    public String dict_key;
    public String dict_show;
}
