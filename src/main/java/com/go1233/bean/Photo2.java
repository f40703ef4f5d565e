/*
 * Carries both thumbnail fields across intents as a Parcelable; writeString and readString keep a
 * null field null, so whichever field the answer left out is still empty after the trip.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture sent as thumb (goods lists) or thumb_img (nearby activities).
 */
public class Photo2 implements Parcelable {
    public String thumb;
    public String thumb_img;

    public Photo2() {
    }

    /**
     * Reads thumb before thumb_img, the order in which writeToParcel writes them.
     */
    protected Photo2(Parcel in) {
        thumb = in.readString();
        thumb_img = in.readString();
    }

    public static final Creator<Photo2> CREATOR = new Creator<Photo2>() {
        @Override
        public Photo2 createFromParcel(Parcel in) {
            return new Photo2(in);
        }

        @Override
        public Photo2[] newArray(int size) {
            return new Photo2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        dest.writeString(thumb_img);
    }
}
