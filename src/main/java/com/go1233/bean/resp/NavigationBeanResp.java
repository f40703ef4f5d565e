package com.go1233.bean.resp;

import java.io.Serializable;

public class NavigationBeanResp implements Serializable {
    private static final long serialVersionUID = 3170121329737283766L;
    public int hot;
    public String name;
    public String url;

    /**
     * Leaves hot at 0; only name and url are set here.
     */
    public NavigationBeanResp(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public NavigationBeanResp() {

    }
}
