/*
 * Seller summary with id, shop name, logo, background image and Rank, passed across a Parcel. It
 * can be built empty, from all five values, or from a Parcel via CREATOR. writeToParcel writes the
 * two strings and then the three objects through writeValue, and the Parcel constructor reads them
 * in the same order.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.Photo;

public class SellerBeanResp implements Parcelable {

    /**
     * Assigns each argument to the field of the same name; the order of assignment here does not
     * matter, only the Parcel order does.
     */
    public SellerBeanResp(String seller_id, String shop_name, Photo shop_logo, Photo shop_img, Rank rank) {
        this.seller_id = seller_id;
        this.shop_img = shop_img;
        this.shop_name = shop_name;
        this.shop_logo = shop_logo;
        this.rank = rank;
    }

    public SellerBeanResp() {
    }

    /**
     * 商家id
     */
    public String seller_id;
    /**
     * 店铺名称
     */
    public String shop_name;
    /**
     * LOGO
     */
    public Photo shop_logo;

    /**
     * 背景图片
     */
    public Photo shop_img;

    /**
     * 经验等级
     */
    public Rank rank;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.seller_id);
        dest.writeString(this.shop_name);
        dest.writeValue(this.shop_logo);
        dest.writeValue(this.shop_img);
        // writeValue tags each object with its type, so Photo and Rank must be types
        // Parcel.writeValue accepts, and a null is written and read back as null.
        dest.writeValue(this.rank);
    }

    protected SellerBeanResp(Parcel in) {
        this.seller_id = in.readString();
        this.shop_name = in.readString();
        this.shop_logo = (Photo) in.readValue(Photo.class.getClassLoader());
        this.shop_img = (Photo) in.readValue(Photo.class.getClassLoader());
        this.rank = (Rank) in.readValue(Rank.class.getClassLoader());
    }

    public static final Parcelable.Creator<SellerBeanResp> CREATOR = new Parcelable.Creator<SellerBeanResp>() {
        @Override
        public SellerBeanResp createFromParcel(Parcel source) {
            return new SellerBeanResp(source);
        }

        @Override
        public SellerBeanResp[] newArray(int size) {
            return new SellerBeanResp[size];
        }
    };
}
