/*
 * Parcels a baby's name, portrait, two long timestamps and an int sex code. The Parcel constructor
 * and writeToParcel form a pair that must stay in matching field order.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBaby implements Parcelable {
    public String name;
    public String portrait;
    public long date_of_confinement;
    public long birthday;
    public int sex;

    public UserBaby() {
    }

    /**
     * Order is string, string, long, long, int. It must mirror writeToParcel, because Parcel reads
     * carry no field names.
     */
    protected UserBaby(Parcel in) {
        name = in.readString();
        portrait = in.readString();
        date_of_confinement = in.readLong();
        birthday = in.readLong();
        sex = in.readInt();
    }

    public static final Creator<UserBaby> CREATOR = new Creator<UserBaby>() {
        @Override
        public UserBaby createFromParcel(Parcel in) {
            return new UserBaby(in);
        }

        @Override
        public UserBaby[] newArray(int size) {
            return new UserBaby[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored; every field is written unconditionally.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(portrait);
        parcel.writeLong(date_of_confinement);
        parcel.writeLong(birthday);
        parcel.writeInt(sex);
    }
}
