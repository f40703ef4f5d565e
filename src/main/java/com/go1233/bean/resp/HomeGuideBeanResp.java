/*
 * Holds one home-page guide entry (position, images, keyword, remaining time) and copies it
 * through a Parcel as five strings followed by a long, in that order in both directions.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeGuideBeanResp implements Parcelable {
    public String pos;//1 左上   2 右上
    public String img;
    public String img_without_text;
    public String keyword;
    public String img_new;
    /**
     * Parcelled with writeLong, so the reader must use readLong to keep the 64-bit value and stay
     * aligned.
     */
    public long surplus_time;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pos);
        dest.writeString(img);
        dest.writeString(img_without_text);
        dest.writeString(keyword);
        dest.writeString(img_new);
        dest.writeLong(surplus_time);
    }

    /**
     * Reached only through CREATOR; the read order mirrors writeToParcel.
     */
    protected HomeGuideBeanResp(Parcel in) {
        pos = in.readString();
        img = in.readString();
        img_without_text = in.readString();
        keyword = in.readString();
        img_new = in.readString();
        surplus_time = in.readLong();
    }

    public static final Creator<HomeGuideBeanResp> CREATOR = new Creator<HomeGuideBeanResp>() {
        @Override
        public HomeGuideBeanResp createFromParcel(Parcel in) {
            return new HomeGuideBeanResp(in);
        }

        @Override
        public HomeGuideBeanResp[] newArray(int size) {
            return new HomeGuideBeanResp[size];
        }
    };
}
