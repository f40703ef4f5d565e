package com.go1233.bean.resp;

import com.go1233.bean.Photo;

import java.io.Serializable;

/**
 * A goods picture shown in a shop's row. Serializable because Seller holds a list of them.
 */
public class BusinessListBeanResp implements Serializable {
    private static final long serialVersionUID = 1L;

    public Photo img;
}
