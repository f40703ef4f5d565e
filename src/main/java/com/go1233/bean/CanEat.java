/*
 * Parcelable food category with an id, a title, an icon and a sort value, ordered by sort.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CanEat implements Parcelable, Comparable<CanEat> {

    public String cat_id;
    public String title;
    public String icon;
    public int sort;

    public CanEat() {

    }

    /**
     * Reads cat_id, title, icon and sort in the order writeToParcel writes them.
     */
    protected CanEat(Parcel in) {
        cat_id = in.readString();
        title = in.readString();
        icon = in.readString();
        sort = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cat_id);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeInt(sort);
    }

    public static final Parcelable.Creator<CanEat> CREATOR = new Parcelable.Creator<CanEat>() {
        @Override
        public CanEat createFromParcel(Parcel in) {
            return new CanEat(in);
        }

        @Override
        public CanEat[] newArray(int size) {
            return new CanEat[size];
        }
    };

    // 按sort升序排列
    @Override
    public int compareTo(CanEat another) {
        // Returns the difference of the sort values: sort 3 against 5 gives -2, so the 3 comes
        // first; equal sorts give 0 whatever the other fields hold.
        return this.sort - another.sort;
    }
}
