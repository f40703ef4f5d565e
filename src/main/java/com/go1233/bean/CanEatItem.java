/*
 * Parcelable record of one food entry: identity and image fields, a count, four notice code and
 * comment pairs (pregnant, puerpera, baby, lactation), nutrition text and a list of CanEatRestr
 * restrictions. The Parcel constructor reads values back in exactly the order and types that
 * writeToParcel writes them, so the two must always change together.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CanEatItem implements Parcelable {
    public String id;
    public int category;
    public String title;
    public String icon;
    public String img;
    public int count;

    public int pregnant_notice;
    public String pregnant_comment;

    public int puerpera_notice;
    public String puerpera_comment;


    public int baby_notice;
    public String baby_comment;


    public int lactation_notice;
    public String lactation_comment;

    public String nutrition;
    public List<CanEatRestr> restriction;
    /**
     * Leaves all fields at their Java defaults, so restriction stays null here rather than empty.
     */
    public CanEatItem() {

    }
    /**
     * Reads strings and ints by position; adding or reordering a field only here shifts every
     * later value and misreads the restriction marker byte.
     */
    protected CanEatItem(Parcel in) {
        id = in.readString();
        category = in.readInt();
        title = in.readString();
        icon = in.readString();
        img = in.readString();
        count = in.readInt();
        pregnant_notice = in.readInt();
        pregnant_comment = in.readString();
        puerpera_notice = in.readInt();
        puerpera_comment = in.readString();
        baby_notice = in.readInt();
        baby_comment = in.readString();
        lactation_notice = in.readInt();
        lactation_comment = in.readString();
        nutrition = in.readString();
        // A 0x01 marker means a list follows; any other byte leaves restriction null, so a null
        // list and an empty list arrive as different values.
        if (in.readByte() == 0x01) {
            restriction = new ArrayList<>();
            in.readList(restriction, CanEatRestr.class.getClassLoader());
        } else {
            restriction = null;
        }
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<CanEatItem> CREATOR = new Creator<CanEatItem>() {
        @Override
        public CanEatItem createFromParcel(Parcel in) {
            return new CanEatItem(in);
        }

        @Override
        public CanEatItem[] newArray(int size) {
            return new CanEatItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(category);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(img);
        dest.writeInt(count);
        dest.writeInt(pregnant_notice);
        dest.writeString(pregnant_comment);
        dest.writeInt(puerpera_notice);
        dest.writeString(puerpera_comment);
        dest.writeInt(baby_notice);
        dest.writeString(baby_comment);
        dest.writeInt(lactation_notice);
        dest.writeString(lactation_comment);
        dest.writeString(nutrition);
        if (restriction == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(restriction);
        }
    }
}
