/*
 * Carries the title, text, link and picture of a share through a Parcel. A share is built either
 * by the four-argument constructor in code or by CREATOR from a Parcel.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a page shares: title, text, the link and a picture.
 */
public class ShareBeanResp implements Parcelable {
    public String title;
    public String content;
    public String url;
    public String img;

    public ShareBeanResp() {
    }

    /**
     * Takes the four values as given, with no null or empty check.
     */
    public ShareBeanResp(String title, String content, String url, String img) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.img = img;
    }

    /**
     * The reads follow the write order in writeToParcel: title, content, url, img. Changing one
     * side alone shifts every later field.
     */
    protected ShareBeanResp(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        img = in.readString();
    }

    public static final Creator<ShareBeanResp> CREATOR = new Creator<ShareBeanResp>() {
        @Override
        public ShareBeanResp createFromParcel(Parcel in) {
            return new ShareBeanResp(in);
        }

        @Override
        public ShareBeanResp[] newArray(int size) {
            return new ShareBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(img);
    }
}
