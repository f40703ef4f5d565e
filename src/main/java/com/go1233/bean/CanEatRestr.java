/*
 * Name-and-content pair that can be passed between screens as a Parcelable.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One group's verdict on a food: who (name) and what is said (content).
 */
public class CanEatRestr implements Parcelable {
    public String name;
    public String content;

    public CanEatRestr() {
    }

    /**
     * Reads name then content, the same order writeToParcel writes them; the two must change
     * together.
     */
    protected CanEatRestr(Parcel in) {
        name = in.readString();
        content = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<CanEatRestr> CREATOR = new Creator<CanEatRestr>() {
        @Override
        public CanEatRestr createFromParcel(Parcel in) {
            return new CanEatRestr(in);
        }

        @Override
        public CanEatRestr[] newArray(int size) {
            return new CanEatRestr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(content);
    }
}
