/*
 * One goods entry inside a SeckillDataBean session, holding ids, two name fields, a time window,
 * prices, stock counts, an image and seller data. writeToParcel and the protected Parcel
 * constructor share one field order. CREATOR uses the constructor to rebuild entries, including
 * those read back by SeckillDataBean's readList.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.Photo;

public class SeckillDataRespBean implements Parcelable {

    /**活动编号*/
    public String act_id;

    /**商品编号*/
    public String goods_id;

    /**商品名称*/
    public String goods_name;

    public String goods_name1;

    /**活动开始时间*/
    public long start_time;

    //    秒杀场次结束时间戳
    public long end_time;

    /**秒杀价格*/
    public String current_price;

    /**原价*/
    public double original_price;

    /**还差多少分 钟开始 */
    public int start_rest;

    /**离活动结束相差时间 单位分钟*/
    public int end_rest;

    /**商品总量*/
    public int all_amount;


    /**已售出*/
    public int finish_amount;


    public Photo img;

    public int is_bespeak;

    public String seller_id;

    public String commision;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is act_id, goods_id, goods_name, goods_name1, the two longs, current_price as
        // a string, original_price, four ints and img. The constructor reads in exactly this
        // order, and each writer pairs with a reader of the same type.
        dest.writeString(this.act_id);
        dest.writeString(this.goods_id);
        dest.writeString(this.goods_name);
        dest.writeString(this.goods_name1);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeString(this.current_price);
        dest.writeDouble(this.original_price);
        dest.writeInt(this.start_rest);
        dest.writeInt(this.end_rest);
        dest.writeInt(this.all_amount);
        dest.writeInt(this.finish_amount);
        dest.writeValue(this.img);
    }

    protected SeckillDataRespBean(Parcel in) {
        this.act_id = in.readString();
        this.goods_id = in.readString();
        this.goods_name = in.readString();
        this.goods_name1 = in.readString();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.current_price = in.readString();
        this.original_price = in.readDouble();
        this.start_rest = in.readInt();
        this.end_rest = in.readInt();
        this.all_amount = in.readInt();
        this.finish_amount = in.readInt();
        // img goes through writeValue and readValue, so a null image round-trips as null.
        this.img = (Photo) in.readValue(Photo.class.getClassLoader());
    }

    public static final Creator<SeckillDataRespBean> CREATOR = new Creator<SeckillDataRespBean>() {
        @Override
        public SeckillDataRespBean createFromParcel(Parcel source) {
            return new SeckillDataRespBean(source);
        }

        @Override
        public SeckillDataRespBean[] newArray(int size) {
            return new SeckillDataRespBean[size];
        }
    };
}
