/*
 * Parcelable brand entry with url, name and id strings, built directly or from a Parcel.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandsBeanResp implements Parcelable {

    public String url;
    public String brand_name;
    public String brand_id;

    public BrandsBeanResp(String url, String brand_name, String brand_id) {
        this.url = url;
        this.brand_name = brand_name;
        this.brand_id = brand_id;
    }

    /**
     * Reads url, brand_name and brand_id in that order, the same order writeToParcel uses;
     * swapping two would silently mix the fields, since all three are strings.
     */
    protected BrandsBeanResp(Parcel in) {
        url = in.readString();
        brand_name = in.readString();
        brand_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(brand_name);
        dest.writeString(brand_id);
    }

    /**
     * CREATOR delegates to the Parcel constructor, and newArray only allocates an empty array of
     * the given size.
     */
    public static final Parcelable.Creator<BrandsBeanResp> CREATOR = new Parcelable.Creator<BrandsBeanResp>() {
        @Override
        public BrandsBeanResp createFromParcel(Parcel in) {
            return new BrandsBeanResp(in);
        }

        @Override
        public BrandsBeanResp[] newArray(int size) {
            return new BrandsBeanResp[size];
        }
    };
}
