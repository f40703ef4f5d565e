package com.go1233.bean.resp;

import java.io.Serializable;

/**
 * A shop's coupon; can_receive is 1 while the user may still take it. position is not from the
 * server: the adapter keeps the coupon's background index there, -1 until set. Serializable
 * because Seller holds a list of them.
 */
public class BounsListBeanResp implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type_id;
    public String name;
    public String content;
    public int can_receive;
    public int position = -1;
}
