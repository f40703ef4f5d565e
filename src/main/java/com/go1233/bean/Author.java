package com.go1233.bean;

/**
 * What a third-party login (QQ, WeChat, Sina) tells about the user.
 */
public class Author {
    public String nickName;
    public String portrait;
    public String accessToken;
    public String openid;
}
