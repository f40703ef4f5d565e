/*
 * Moves a goods item's total review count across a Parcel: writeToParcel writes all_num with
 * writeInt, and the Parcel constructor reads it back, which is how CREATOR rebuilds the object.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Review counts of a goods item.
 */
public class CommentNumsBeanResp implements Parcelable {
    public int all_num;

    public CommentNumsBeanResp() {
    }

    protected CommentNumsBeanResp(Parcel in) {
        all_num = in.readInt();
    }

    public static final Creator<CommentNumsBeanResp> CREATOR = new Creator<CommentNumsBeanResp>() {
        @Override
        public CommentNumsBeanResp createFromParcel(Parcel in) {
            return new CommentNumsBeanResp(in);
        }

        @Override
        public CommentNumsBeanResp[] newArray(int size) {
            return new CommentNumsBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write and the read in the Parcel constructor must stay in the same order if fields
        // are added.
        dest.writeInt(all_num);
    }
}
