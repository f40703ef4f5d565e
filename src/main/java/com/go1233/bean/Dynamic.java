/*
 * Plain holder for an image, a time string and two ids.
 */
package com.go1233.bean;

public class Dynamic {
    public String img;
    public String add_time;
    public int bbs_tid;
    public int chat_id;
}
