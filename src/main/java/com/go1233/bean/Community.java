/*
 * Serializable post record: text, share fields, rank, ids, praise and focus flags and counts, its
 * author as a CommunityUser, and a list of CommunityImage entries that starts empty rather than
 * null.
 */
package com.go1233.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Community implements Serializable {
    public int    id;
    public String add_time;
    public String description;
    public String act_title;
    public String share_title;
    public String share_url;
    public String share_description;
    public int    rank;
    public int    act_id;
    public int    praise_by_me;
    public int    focus_by_me;
    public int    bbs_tid;
    public int    praise_count;

    public CommunityUser user;
    public List<CommunityImage> images = new ArrayList<CommunityImage>();
    public int replyCount;
}
