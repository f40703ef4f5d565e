package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A server-driven jump as banners, tiles and messages carry it: jump_api names the screen
 * (interface_name) and its ids (parameter); share is what that screen shares, when it shares.
 * A null jump_api means the item opens nothing.
 */
public class BannerJsonBeanResp implements Parcelable {
    public JumpApiBeanResp jump_api;
    public ShareBeanResp share;

    public BannerJsonBeanResp() {
    }

    protected BannerJsonBeanResp(Parcel in) {
        jump_api = (JumpApiBeanResp) in.readValue(JumpApiBeanResp.class.getClassLoader());
        share = (ShareBeanResp) in.readValue(ShareBeanResp.class.getClassLoader());
    }

    public static final Creator<BannerJsonBeanResp> CREATOR = new Creator<BannerJsonBeanResp>() {
        @Override
        public BannerJsonBeanResp createFromParcel(Parcel in) {
            return new BannerJsonBeanResp(in);
        }

        @Override
        public BannerJsonBeanResp[] newArray(int size) {
            return new BannerJsonBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(jump_api);
        dest.writeValue(share);
    }
}
