/*
 * Carries one tracking step across intents as a Parcelable; writeToParcel writes context before
 * time, and the Parcel constructor must read them in that same order or the two strings come back
 * swapped.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a parcel's tracking: where it is (context) and when (time).
 */
public class LogisticsItem implements Parcelable {
    public String context;
    public String time;

    public LogisticsItem() {
    }

    protected LogisticsItem(Parcel in) {
        context = in.readString();
        time = in.readString();
    }

    /**
     * Unmarshalling finds this creator by its name when it rebuilds one item or an array of items
     * from a parcel.
     */
    public static final Creator<LogisticsItem> CREATOR = new Creator<LogisticsItem>() {
        @Override
        public LogisticsItem createFromParcel(Parcel in) {
            return new LogisticsItem(in);
        }

        @Override
        public LogisticsItem[] newArray(int size) {
            return new LogisticsItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(context);
        dest.writeString(time);
    }
}
