/*
 * Holds an item's id, name, logo, description and an integer bought value, and serializes them to
 * an Android Parcel. The Parcel constructor reads the four strings and then the int in exactly the
 * order writeToParcel writes them. Any new field must go in at the same position on both sides.
 * The public no-argument constructor leaves every field at its Java default.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NecessaryInfo implements Parcelable {

    protected NecessaryInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        description = in.readString();
        bought = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(description);
        dest.writeInt(bought);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NecessaryInfo> CREATOR = new Creator<NecessaryInfo>() {
        @Override
        public NecessaryInfo createFromParcel(Parcel in) {
            return new NecessaryInfo(in);
        }

        @Override
        public NecessaryInfo[] newArray(int size) {
            return new NecessaryInfo[size];
        }
    };

    public NecessaryInfo() {
        super();
    }

    public String id;
    public String name;
    public String logo;
    public String description;
    public int bought;
}
