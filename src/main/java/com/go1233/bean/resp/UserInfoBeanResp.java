/*
 * Plain holder for a user's points, id, nickname and avatar, all kept as strings, with no methods.
 */
package com.go1233.bean.resp;

public class UserInfoBeanResp {

    /**
     * 用户的积分
     */
    public String integral_amount;

    /**
     * 用户的id
     */
    public String user_id;

    /**
     * 用户的昵称
     */
    public String nickname;

    /**
     * 用户的头像
     */
    public String portrait_parent_thumb;
}
