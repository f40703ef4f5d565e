/*
 * Parcelable brand special record with an id, a name, a logo string and a Photo image.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandSpecial implements Parcelable {
    public String id;
    public String name;
    public Photo img;
    public String special_logo;

    public BrandSpecial() {

    }

    protected BrandSpecial(Parcel in) {
        id = in.readString();
        name = in.readString();
        // readValue reads the type tag that writeValue wrote, so a null img comes back as null;
        // Photo's class loader rebuilds a non-null one.
        img = (Photo) in.readValue(Photo.class.getClassLoader());
        special_logo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, name, img, special_logo must match the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeValue(img);
        dest.writeString(special_logo);
    }

    public static final Parcelable.Creator<BrandSpecial> CREATOR = new Parcelable.Creator<BrandSpecial>() {
        @Override
        public BrandSpecial createFromParcel(Parcel in) {
            return new BrandSpecial(in);
        }

        @Override
        public BrandSpecial[] newArray(int size) {
            return new BrandSpecial[size];
        }
    };
}
