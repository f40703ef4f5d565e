package com.go1233.bean.resp;

import java.io.Serializable;

/**
 * A shop category tab: its id picks the shops, its name is the tab title. Serializable: it is
 * stored and passed as a fragment argument.
 */
public class BusinessShopBeanResp implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
}
