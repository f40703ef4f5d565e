/*
 * Holds one message-centre row as plain private fields, each with a getter and a setter. Nothing
 * is derived or checked, so every value reads back exactly as it was set.
 */
package com.go1233.bean.resp;

/**
 * A message-centre row: one kind of message (type_id, name, logo) with its unread count and the
 * latest message.
 */
public class MessageModule {
    private int type_id;
    private String type_name;
    private String type_logo;
    /**
     * No setter limits this count, so a zero or negative value is kept as given.
     */
    private int unread_cnt;
    private String latest_content;
    /**
     * The time is kept as a String and is neither parsed nor format-checked here.
     */
    private String latest_time;

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_logo() {
        return type_logo;
    }

    public void setType_logo(String type_logo) {
        this.type_logo = type_logo;
    }

    public int getUnread_cnt() {
        return unread_cnt;
    }

    public void setUnread_cnt(int unread_cnt) {
        this.unread_cnt = unread_cnt;
    }

    public String getLatest_content() {
        return latest_content;
    }

    public void setLatest_content(String latest_content) {
        this.latest_content = latest_content;
    }

    public String getLatest_time() {
        return latest_time;
    }

    public void setLatest_time(String latest_time) {
        this.latest_time = latest_time;
    }
}
