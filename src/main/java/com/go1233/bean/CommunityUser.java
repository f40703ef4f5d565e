/*
 * Serializable user profile: id, nickname, portrait, rank, baby age and name, focus and fans
 * counts.
 */
package com.go1233.bean;

import java.io.Serializable;

public class CommunityUser implements Serializable {
    public int    id;
    public String nickname;
    public String portrait;
    public int rank_level;
    public long   baby_age;
    public String baby_name;
    public int    focus;
    public int    fans;
}
