/*
 * Parcelable item with an id, titles and image strings plus int category, count and sort fields,
 * copied field by field through a Parcel.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：宝宝能做什么item
 */
public class CanDoItem implements Parcelable {

    public String id;
    public int category;
    public String title;
    public String alias;
    public String long_title;
    public String icon;
    public String img;
    public int count;
    public int sort;
    public String notice;
    public String act_explain;

    /**
     * The no-arg constructor leaves the strings null and the ints zero, for callers that fill the
     * fields themselves.
     */
    public CanDoItem() {

    }

    /**
     * Reads the eleven fields in the exact write order; strings and ints are interleaved, so one
     * misplaced read shifts every later field and decodes wrong values.
     */
    protected CanDoItem(Parcel in) {
        id = in.readString();
        category = in.readInt();
        title = in.readString();
        alias = in.readString();
        long_title = in.readString();
        icon = in.readString();
        img = in.readString();
        count = in.readInt();
        sort = in.readInt();
        notice = in.readString();
        act_explain = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: id, category, title, alias, long_title, icon, img, count, sort, notice,
        // act_explain.
        dest.writeString(id);
        dest.writeInt(category);
        dest.writeString(title);
        dest.writeString(alias);
        dest.writeString(long_title);
        dest.writeString(icon);
        dest.writeString(img);
        dest.writeInt(count);
        dest.writeInt(sort);
        dest.writeString(notice);
        dest.writeString(act_explain);
    }

    public static final Parcelable.Creator<CanDoItem> CREATOR = new Parcelable.Creator<CanDoItem>() {
        @Override
        public CanDoItem createFromParcel(Parcel in) {
            return new CanDoItem(in);
        }

        @Override
        public CanDoItem[] newArray(int size) {
            return new CanDoItem[size];
        }
    };
}
