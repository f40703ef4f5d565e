/*
 * A goods summary with ids, names, price strings, a discount, an image, stock, country data and a
 * few int flags, carried across a Parcel. It has a public empty constructor for direct filling and
 * a protected Parcel constructor used by CREATOR. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor follows it read for read.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.Photo;

public class SimpleGoodsBeanResp implements Parcelable {
    /*
     * 是否是全相思商品
	 * 0 or 1
	 */
    public int is_exclusive;
    /**
     *商品id
     */
    public String goods_id;
    //场店里面会使用的
    public String rec_id;
    public String goods_name1;

    /**
     *商品名称
     */
    public String name;


    /**
     * Plain int parcelled between rec_id and name; its values are not checked here.
     */
    public int storeSelect;


    /**
     *市场价
     */
    public String market_price;
    /**
     *本店价
     */
    public String shop_price;
    /**
     *优惠价
     */
    public String promote_price;
    /**
     *商品简介
     */
    public String brief;
    /**
     *折扣
     */
    public double discount;

    public Photo img;

    /**
     *商品库存,0表示没货了
     */
    public int goods_number;

    /**
     *商品来源国家名称
     */
    public String country_name;

    /**
     *商品来源国家图标
     */
    public String country_logo;
    /**
     千分比
     */
    public String commision;


    public SimpleGoodsBeanResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order: storeSelect comes right after
        // rec_id, and name before goods_name1. An edit must follow this list, not the field list,
        // and repeat the change in the constructor.
        dest.writeInt(this.is_exclusive);
        dest.writeString(this.goods_id);
        dest.writeString(this.rec_id);
        dest.writeInt(this.storeSelect);
        dest.writeString(this.name);
        dest.writeString(this.goods_name1);
        dest.writeString(this.market_price);
        dest.writeString(this.shop_price);
        dest.writeString(this.promote_price);
        dest.writeString(this.brief);
        dest.writeDouble(this.discount);
        // discount goes out with writeDouble and img with writeValue, so a null img comes back as
        // null.
        dest.writeValue(this.img);
        dest.writeInt(this.goods_number);
        dest.writeString(this.country_name);
        dest.writeString(this.country_logo);
    }

    /**
     * Reads back each field writeToParcel wrote, type for type; reading one value too many or too
     * few shifts every later value.
     */
    protected SimpleGoodsBeanResp(Parcel in) {
        this.is_exclusive = in.readInt();
        this.goods_id = in.readString();
        this.rec_id = in.readString();
        this.storeSelect = in.readInt();
        this.name = in.readString();
        this.goods_name1 = in.readString();
        this.market_price = in.readString();
        this.shop_price = in.readString();
        this.promote_price = in.readString();
        this.brief = in.readString();
        this.discount = in.readDouble();
        this.img = (Photo) in.readValue(Photo.class.getClassLoader());
        this.goods_number = in.readInt();
        this.country_name = in.readString();
        this.country_logo = in.readString();
    }

    public static final Creator<SimpleGoodsBeanResp> CREATOR = new Creator<SimpleGoodsBeanResp>() {
        @Override
        public SimpleGoodsBeanResp createFromParcel(Parcel source) {
            return new SimpleGoodsBeanResp(source);
        }

        @Override
        public SimpleGoodsBeanResp[] newArray(int size) {
            return new SimpleGoodsBeanResp[size];
        }
    };
}
