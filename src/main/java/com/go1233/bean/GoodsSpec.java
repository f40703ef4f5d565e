/*
 * Moves a specification and its value list across intents as a Parcelable: writeToParcel writes
 * the name and then the GoodsValue list, and the Parcel constructor reads them back in that order.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One specification of a goods item (e.g. size) with the values to choose from.
 */
public class GoodsSpec implements Parcelable {
    public String name;
    public List<GoodsValue> value;

    public GoodsSpec() {
    }

    protected GoodsSpec(Parcel in) {
        name = in.readString();
        // createTypedArrayList rebuilds each element through GoodsValue.CREATOR, so that creator
        // must read what GoodsValue writes.
        value = in.createTypedArrayList(GoodsValue.CREATOR);
    }

    public static final Creator<GoodsSpec> CREATOR = new Creator<GoodsSpec>() {
        @Override
        public GoodsSpec createFromParcel(Parcel in) {
            return new GoodsSpec(in);
        }

        @Override
        public GoodsSpec[] newArray(int size) {
            return new GoodsSpec[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(value);
    }
}
