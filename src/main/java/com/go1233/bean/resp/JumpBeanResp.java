/*
 * Pairs a desplay_url string with a BannerJsonBeanResp target and supports Parcel transfer,
 * writing and reading the string first and the target second.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class JumpBeanResp implements Parcelable {
    public String desplay_url;
    public BannerJsonBeanResp jump_url;


    protected JumpBeanResp(Parcel in) {
        desplay_url = in.readString();
        // readValue needs BannerJsonBeanResp's class loader to rebuild the nested object, and the
        // cast holds only if writeToParcel stored that type or null.
        jump_url = (BannerJsonBeanResp) in.readValue(BannerJsonBeanResp.class.getClassLoader());
    }

    public static final Creator<JumpBeanResp> CREATOR = new Creator<JumpBeanResp>() {
        @Override
        public JumpBeanResp createFromParcel(Parcel in) {
            return new JumpBeanResp(in);
        }

        @Override
        public JumpBeanResp[] newArray(int size) {
            return new JumpBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desplay_url);
        dest.writeValue(jump_url);
    }
}
