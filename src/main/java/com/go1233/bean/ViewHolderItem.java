/*
 * Pairs an int type tag with an untyped payload, so one list can hold mixed kinds of entries.
 */
package com.go1233.bean;

public class ViewHolderItem {
    public int type;
    public Object obj;
}
