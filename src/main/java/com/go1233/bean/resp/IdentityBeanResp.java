/*
 * Serializable identity record whose four string fields start as empty strings, not null.
 */
package com.go1233.bean.resp;

import java.io.Serializable;

public class IdentityBeanResp implements Serializable {
    private static final long serialVersionUID = -2467048776917334767L;
    public String record_id = "";
    public String id = "";
    public String name = "";
    public String ID_card = "";
}
