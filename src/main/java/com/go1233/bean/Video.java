/*
 * Carries a task video's address across intents as a Parcelable whose parcel holds just the
 * video_url string, read back by the protected constructor through CREATOR.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video of a grow-plan task.
 */
public class Video implements Parcelable {
    public String video_url;

    public Video() {
    }

    protected Video(Parcel in) {
        video_url = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null url is written as null and read back as null.
        dest.writeString(video_url);
    }
}
