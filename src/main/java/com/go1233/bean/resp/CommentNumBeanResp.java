package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One review class of a goods item (e.g. with pictures): its name, how many reviews it has (num),
 * and comment_class, sent when fetching them.
 */
public class CommentNumBeanResp implements Parcelable {
    public String comment_class;
    public String name;
    public String num;

    public CommentNumBeanResp() {
    }

    protected CommentNumBeanResp(Parcel in) {
        comment_class = in.readString();
        name = in.readString();
        num = in.readString();
    }

    public static final Creator<CommentNumBeanResp> CREATOR = new Creator<CommentNumBeanResp>() {
        @Override
        public CommentNumBeanResp createFromParcel(Parcel in) {
            return new CommentNumBeanResp(in);
        }

        @Override
        public CommentNumBeanResp[] newArray(int size) {
            return new CommentNumBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment_class);
        dest.writeString(name);
        dest.writeString(num);
    }
}
