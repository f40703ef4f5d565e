/*
 * Carries a goods item's offer text and its tap target across a Parcel. writeToParcel writes
 * message and then jump_api, and the Parcel constructor reads them back in that order.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The full-cut offer line of a goods item and where tapping it leads.
 */
public class DiscountInfoRespBean implements Parcelable {
    public String message;
    public BannerJsonBeanResp jump_api;

    public DiscountInfoRespBean() {
    }

    protected DiscountInfoRespBean(Parcel in) {
        message = in.readString();
        // readValue needs a class loader that can find BannerJsonBeanResp to rebuild it. Because
        // writeValue tags each value with its kind, a null jump_api comes back as null.
        jump_api = (BannerJsonBeanResp) in.readValue(BannerJsonBeanResp.class.getClassLoader());
    }

    public static final Creator<DiscountInfoRespBean> CREATOR = new Creator<DiscountInfoRespBean>() {
        @Override
        public DiscountInfoRespBean createFromParcel(Parcel in) {
            return new DiscountInfoRespBean(in);
        }

        @Override
        public DiscountInfoRespBean[] newArray(int size) {
            return new DiscountInfoRespBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeValue(jump_api);
    }
}
