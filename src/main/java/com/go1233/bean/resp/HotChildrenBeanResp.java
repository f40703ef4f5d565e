/*
 * Holds one child category entry with the same five fields as HomeHotBeanResp and parcels them the
 * same way: four strings, then a double.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class HotChildrenBeanResp implements Parcelable {
    public String id;
    public String keyword;
    public String cat_name;
    public String logo;
    public double sort;

    /**
     * Reads in the order writeToParcel writes: id, keyword, cat_name, logo, then sort.
     */
    protected HotChildrenBeanResp(Parcel in) {
        id = in.readString();
        keyword = in.readString();
        cat_name = in.readString();
        logo = in.readString();
        sort = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(keyword);
        dest.writeString(cat_name);
        dest.writeString(logo);
        dest.writeDouble(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild instances and arrays of them from a Parcel.
     */
    public static final Creator<HotChildrenBeanResp> CREATOR = new Creator<HotChildrenBeanResp>() {
        @Override
        public HotChildrenBeanResp createFromParcel(Parcel in) {
            return new HotChildrenBeanResp(in);
        }

        @Override
        public HotChildrenBeanResp[] newArray(int size) {
            return new HotChildrenBeanResp[size];
        }
    };
}
