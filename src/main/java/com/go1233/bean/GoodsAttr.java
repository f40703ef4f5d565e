/*
 * Carries one name-value pair of a goods item across intents as a Parcelable; the Parcel
 * constructor reads name then value, the order in which writeToParcel writes them.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chosen attribute of a goods item, e.g. colour: red.
 */
public class GoodsAttr implements Parcelable {
    public String name;
    public String value;

    public GoodsAttr() {
    }

    protected GoodsAttr(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    /**
     * Unmarshalling finds this creator by the name CREATOR, so it must stay public, static and
     * final.
     */
    public static final Creator<GoodsAttr> CREATOR = new Creator<GoodsAttr>() {
        @Override
        public GoodsAttr createFromParcel(Parcel in) {
            return new GoodsAttr(in);
        }

        @Override
        public GoodsAttr[] newArray(int size) {
            return new GoodsAttr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
