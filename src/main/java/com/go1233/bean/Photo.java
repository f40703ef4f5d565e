package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A picture as the server sends it: thumb for lists, url for the full picture, url_attr its size,
 * img_id the id a goods specification value names its picture by (0 for none). Parcelable for
 * intents, and Serializable because Serializable beans (resp.Seller) hold it.
 */
public class Photo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String thumb;
    public String url;
    public UrlAttr url_attr;
    public int img_id;

    public Photo() {
    }

    protected Photo(Parcel in) {
        thumb = in.readString();
        url = in.readString();
        url_attr = (UrlAttr) in.readValue(UrlAttr.class.getClassLoader());
        img_id = in.readInt();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        dest.writeString(url);
        dest.writeValue(url_attr);
        dest.writeInt(img_id);
    }

    /**
     * Pixel size of the full picture at url.
     */
    public static class UrlAttr implements Parcelable, Serializable {
        private static final long serialVersionUID = 1L;

        public int width;
        public int height;

        public UrlAttr() {
        }

        protected UrlAttr(Parcel in) {
            width = in.readInt();
            height = in.readInt();
        }

        public static final Creator<UrlAttr> CREATOR = new Creator<UrlAttr>() {
            @Override
            public UrlAttr createFromParcel(Parcel in) {
                return new UrlAttr(in);
            }

            @Override
            public UrlAttr[] newArray(int size) {
                return new UrlAttr[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(width);
            dest.writeInt(height);
        }
    }
}
