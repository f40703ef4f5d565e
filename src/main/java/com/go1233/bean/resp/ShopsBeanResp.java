/*
 * Shop entry with the same id, name, logo, background image and Rank as SellerBeanResp, plus a
 * collected int, parcelled field by field. writeToParcel writes collected after the three
 * writeValue calls, and the protected Parcel constructor reads it last. A new field belongs at the
 * same spot in both methods.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.Photo;

public class ShopsBeanResp implements Parcelable {
    /**
     *商家id
     */
    public String seller_id;
    /**
     *店铺名称
     */
    public String shop_name;
    /**
     *卖家LOGO
     */
    public Photo shop_logo;

    /**
     *背景图片
     */
    public Photo shop_img;

    /**
     *经验等级
     */
    public Rank rank;

    /**
     * Plain int carried through the Parcel with writeInt and readInt; it is 0 when never set.
     */
    public int collected;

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
        dest.writeValue(this.rank);
        dest.writeInt(this.collected);
    }

    protected ShopsBeanResp(Parcel in) {
        this.seller_id = in.readString();
        this.shop_name = in.readString();
        this.shop_logo = (Photo) in.readValue(Photo.class.getClassLoader());
        this.shop_img = (Photo) in.readValue(Photo.class.getClassLoader());
        this.rank = (Rank) in.readValue(Rank.class.getClassLoader());
        this.collected = in.readInt();
    }

    public static final Creator<ShopsBeanResp> CREATOR = new Creator<ShopsBeanResp>() {
        @Override
        public ShopsBeanResp createFromParcel(Parcel source) {
            return new ShopsBeanResp(source);
        }

        @Override
        public ShopsBeanResp[] newArray(int size) {
            return new ShopsBeanResp[size];
        }
    };
}
