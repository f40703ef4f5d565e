/*
 * Holds the address of one picture and carries it across intents as a Parcelable whose parcel
 * content is just the img string.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a grow-plan task or an activity.
 */
public class IMG implements Parcelable {
    public String img;

    public IMG() {
    }

    protected IMG(Parcel in) {
        img = in.readString();
    }

    public static final Creator<IMG> CREATOR = new Creator<IMG>() {
        @Override
        public IMG createFromParcel(Parcel in) {
            return new IMG(in);
        }

        @Override
        public IMG[] newArray(int size) {
            return new IMG[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This stays the only write, because the Parcel constructor reads exactly one string back.
        dest.writeString(img);
    }
}
