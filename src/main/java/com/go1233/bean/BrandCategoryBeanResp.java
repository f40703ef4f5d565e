/*
 * Parcelable brand category holding an id, a name, a logo and a list of BrandsBeanResp; its only
 * constructor reads from a Parcel.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BrandCategoryBeanResp implements Parcelable {


    public String brand_cat_id;
    public String brand_cat_name;
    public String brand_cat_logo;

    public List<BrandsBeanResp> brand;

    protected BrandCategoryBeanResp(Parcel in) {
        brand_cat_id = in.readString();
        brand_cat_name = in.readString();
        brand_cat_logo = in.readString();
        // A leading flag byte tells a null list (0x00) from a present one (0x01), so an empty list
        // comes back empty, not null.
        if (in.readByte() == 0x01) {
            brand = new ArrayList<>();
            // readList fills the new list with BrandsBeanResp items, using that class's loader to
            // rebuild them.
            in.readList(brand, BrandsBeanResp.class.getClassLoader());
        } else {
            brand = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand_cat_id);
        dest.writeString(brand_cat_name);
        dest.writeString(brand_cat_logo);
        // Field and flag order must match the Parcel constructor exactly.
        if (brand == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(brand);
        }
    }

    public static final Parcelable.Creator<BrandCategoryBeanResp> CREATOR = new Parcelable.Creator<BrandCategoryBeanResp>() {
        @Override
        public BrandCategoryBeanResp createFromParcel(Parcel in) {
            return new BrandCategoryBeanResp(in);
        }

        @Override
        public BrandCategoryBeanResp[] newArray(int size) {
            return new BrandCategoryBeanResp[size];
        }
    };
}
