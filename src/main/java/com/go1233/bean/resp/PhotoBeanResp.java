/*
 * Wraps a single thumb string and supports Parcel transfer by writing and reading only that
 * string.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoBeanResp implements Parcelable {
    public String thumb;

    public PhotoBeanResp() {
    }

    /**
     * Reads back the one string that writeToParcel stores. A null thumb is written and read back
     * as null.
     */
    protected PhotoBeanResp(Parcel in) {
        thumb = in.readString();
    }

    public static final Creator<PhotoBeanResp> CREATOR = new Creator<PhotoBeanResp>() {
        @Override
        public PhotoBeanResp createFromParcel(Parcel in) {
            return new PhotoBeanResp(in);
        }

        @Override
        public PhotoBeanResp[] newArray(int size) {
            return new PhotoBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
    }
}
