/*
 * Parcels one vaccine entry: ten strings, a long time and an int status. VaccineHome carries a
 * list of these. The Parcel constructor and writeToParcel must agree field by field.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VaccineItem implements Parcelable {
    public String id;
    public long time;
    public String title;
    public String dose;
    public String necessary;
    public String free;
    public String explain_vaccine;
    public int baby_status;
    public String side_effect;
    public String notice;
    public String taboo;
    public String hint;

    public VaccineItem() {
    }

    /**
     * The long and the int sit second and eighth among the twelve values. Moving a string past
     * either of them would make the reader misinterpret the bytes from that point on.
     */
    protected VaccineItem(Parcel in) {
        id = in.readString();
        time = in.readLong();
        title = in.readString();
        dose = in.readString();
        necessary = in.readString();
        free = in.readString();
        explain_vaccine = in.readString();
        baby_status = in.readInt();
        side_effect = in.readString();
        notice = in.readString();
        taboo = in.readString();
        hint = in.readString();
    }

    public static final Creator<VaccineItem> CREATOR = new Creator<VaccineItem>() {
        @Override
        public VaccineItem createFromParcel(Parcel in) {
            return new VaccineItem(in);
        }

        @Override
        public VaccineItem[] newArray(int size) {
            return new VaccineItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the constructor reads: id, time, title, dose, necessary, free,
     * explain_vaccine, baby_status, side_effect, notice, taboo, hint.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeLong(time);
        parcel.writeString(title);
        parcel.writeString(dose);
        parcel.writeString(necessary);
        parcel.writeString(free);
        parcel.writeString(explain_vaccine);
        parcel.writeInt(baby_status);
        parcel.writeString(side_effect);
        parcel.writeString(notice);
        parcel.writeString(taboo);
        parcel.writeString(hint);
    }
}
