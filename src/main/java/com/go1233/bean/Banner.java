/*
 * Advert entry carried between screens as a Parcelable; its photo and jump api are nested objects
 * written with writeValue.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.resp.BannerJsonBeanResp;

/**
 * An advert picture with its caption; tapping it follows api.
 */
public class Banner implements Parcelable {
    public Photo photo;
    public BannerJsonBeanResp api;
    public String description;

    public Banner() {
    }

    protected Banner(Parcel in) {
        // Each nested object is read with its own class's loader, in the same order writeToParcel
        // writes them: photo, api, then description.
        photo = (Photo) in.readValue(Photo.class.getClassLoader());
        api = (BannerJsonBeanResp) in.readValue(BannerJsonBeanResp.class.getClassLoader());
        description = in.readString();
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with the value, so a null photo or api survives the round
        // trip.
        dest.writeValue(photo);
        dest.writeValue(api);
        dest.writeString(description);
    }
}
