package com.go1233.bean;

/**
 * A refund reason offered to the user; name is shown and sent as the reason.
 */
public class RefundReson {
    public String name;
}
