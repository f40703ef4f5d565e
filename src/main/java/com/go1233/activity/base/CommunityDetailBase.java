/*
 * Base for community detail screens that holds broadcast action strings shared with other code and
 * requires two abstract callbacks, one for follow state and one for removing a post, each tagged
 * with an int type.
 */
package com.go1233.activity.base;

import android.support.v4.app.FragmentActivity;

public abstract class CommunityDetailBase extends FragmentActivity {
    /**
     * 关注广播
     */
    public final static String ACTION = "ACTION_ATTENTION";
    /**
     * 关注点赞
     */
    public final static String PRAISE_ACTION = "ACTION_PRAISE";

    public final static String COMMENT_ACTION = "ACTION_COMMENT";

    public final static String COMMUNITY_REMOVE_ACTION = "ACTION_COMMUNITYREMOVE";

    /**
     * 设置关注状态
     *
     * @param attentionState 关注状态
     * @param type           类型
     */
    public abstract void setAttentionState(boolean attentionState, int type);

    /**
     * 删除帖子
     *
     * @param type 类型
     */
    public abstract void deleteCommunity(int type);
}
