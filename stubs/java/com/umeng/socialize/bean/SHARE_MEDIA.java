// Stand-in for the Umeng social SDK's platform enum (the platforms the app shares to and signs in with).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
