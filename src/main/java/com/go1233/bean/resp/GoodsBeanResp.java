/*
 * Carries one goods entry (ids, string prices, discount, image, stock, rank ratios, country and
 * commission) through a Parcel. The constructor reads fields in exactly the order writeToParcel
 * writes them. That order is not the declaration order: event_type, commision and the two country
 * strings come last.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.Photo;

public class GoodsBeanResp implements Parcelable {

    public String goods_id;//商品编号
    public String name;//商品名称
    public String market_price;//市场价
    public String shop_price;//本店售价
    public String promote_price;//促销价
    public double discount;//折扣
    public Photo img;//图片
    public String reason;  //推荐理由
    public int goods_number;  //现货量
    public double useful_rank;  //正品率排名比
    public double price_rank;  //好价率排名比
    public int is_exclusive;  //1代表独家商品
    /**
     * Not written by writeToParcel, so it is null on any instance rebuilt from a Parcel.
     */
    public String goods_name1;
    public String country_name;  //国家名称
    public String country_logo;
    public double commision;  //佣金
    public int event_type;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(name);
        dest.writeString(market_price);
        dest.writeString(shop_price);
        dest.writeString(promote_price);
        dest.writeDouble(discount);
        // writeValue stores a type tag plus the Photo so readValue can rebuild it; a null image
        // round-trips as null.
        dest.writeValue(img);
        dest.writeString(reason);
        dest.writeInt(goods_number);
        dest.writeDouble(useful_rank);
        dest.writeDouble(price_rank);
        dest.writeInt(is_exclusive);
        // From here the write order departs from the field list, and the constructor mirrors it.
        // Swapping two writes of the same type would silently exchange their values rather than
        // fail.
        dest.writeInt(event_type);
        dest.writeDouble(commision);
        dest.writeString(country_name);
        dest.writeString(country_logo);
    }

    /**
     * Reached only through CREATOR; each read must stay aligned with the matching write in
     * writeToParcel.
     */
    protected GoodsBeanResp(Parcel in) {
        goods_id = in.readString();
        name = in.readString();
        market_price = in.readString();
        shop_price = in.readString();
        promote_price = in.readString();
        discount = in.readDouble();
        img = (Photo) in.readValue(Photo.class.getClassLoader());
        reason = in.readString();
        goods_number = in.readInt();
        useful_rank = in.readDouble();
        price_rank = in.readDouble();
        is_exclusive = in.readInt();
        event_type = in.readInt();
        commision = in.readDouble();
        country_name = in.readString();
        country_logo = in.readString();
    }

    public static final Parcelable.Creator<GoodsBeanResp> CREATOR = new Parcelable.Creator<GoodsBeanResp>() {
        @Override
        public GoodsBeanResp createFromParcel(Parcel in) {
            return new GoodsBeanResp(in);
        }

        @Override
        public GoodsBeanResp[] newArray(int size) {
            return new GoodsBeanResp[size];
        }
    };
}
