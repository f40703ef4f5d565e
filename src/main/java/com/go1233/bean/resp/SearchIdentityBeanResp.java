/*
 * Serializable wrapper holding one IdentityBeanResp in the field ID_card.
 */
package com.go1233.bean.resp;

import java.io.Serializable;

public class SearchIdentityBeanResp implements Serializable {
    private static final long serialVersionUID = -2623097052354239375L;
    public IdentityBeanResp ID_card;
}
