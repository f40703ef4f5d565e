/*
 * Parcels a vaccination summary: six string fields plus an optional list of VaccineItem entries. A
 * marker byte written before the list lets the reader tell a null list from a present one. That
 * marker must be written and read at the same position.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VaccineHome implements Parcelable {
    public String user_id;
    public String baby_birthday;
    public String baby_age;
    public String next_vaccine_id;
    public String next_vaccine_date;
    public String next_vaccine_timespan;
    /**
     * May be null; writeToParcel and the Parcel constructor keep null and non-null distinct.
     */
    public List<VaccineItem> vaccine_status;

    public VaccineHome() {
    }

    protected VaccineHome(Parcel in) {
        user_id = in.readString();
        baby_birthday = in.readString();
        baby_age = in.readString();
        next_vaccine_id = in.readString();
        next_vaccine_date = in.readString();
        next_vaccine_timespan = in.readString();
        // 0x01 means a list follows and is read with VaccineItem's class loader, so the items are
        // recreated as VaccineItem. Any other byte leaves the field null. An empty list is written
        // with 0x01 and so comes back empty, not null.
        if (in.readByte() == 0x01) {
            vaccine_status = new ArrayList<VaccineItem>();
            in.readList(vaccine_status, VaccineItem.class.getClassLoader());
        } else {
            vaccine_status = null;
        }
    }

    public static final Creator<VaccineHome> CREATOR = new Creator<VaccineHome>() {
        @Override
        public VaccineHome createFromParcel(Parcel in) {
            return new VaccineHome(in);
        }

        @Override
        public VaccineHome[] newArray(int size) {
            return new VaccineHome[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(user_id);
        parcel.writeString(baby_birthday);
        parcel.writeString(baby_age);
        parcel.writeString(next_vaccine_id);
        parcel.writeString(next_vaccine_date);
        parcel.writeString(next_vaccine_timespan);
        // The marker byte comes first so the reader knows whether writeList output follows.
        if (vaccine_status == null) {
            parcel.writeByte((byte) (0x00));
        } else {
            parcel.writeByte((byte) (0x01));
            parcel.writeList(vaccine_status);
        }
    }
}
