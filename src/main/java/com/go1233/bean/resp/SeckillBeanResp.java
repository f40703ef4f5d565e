/*
 * One seckill goods entry with its activity and goods ids, name, time window, prices, stock counts
 * and image, carried across a Parcel. writeToParcel and the protected Parcel constructor handle
 * the fields in one fixed order, and CREATOR relies on that order when rebuilding an entry. The
 * two methods must be edited together.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.Photo;

public class SeckillBeanResp implements Parcelable {

    /**活动编号*/
    public String act_id;

    /**商品编号*/
    public String goods_id;

    /**商品名称*/
    public String goods_name;


    /**活动开始时间*/
    public long start_time;

    //    秒杀场次结束时间戳
    public long end_time;

    /**秒杀价格*/
    public double current_price;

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


    /**
     * Written with writeValue, so it may be null; the reader casts whatever readValue returns to
     * Photo.
     */
    public Photo img;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: three strings, the two longs, the two doubles, four
        // ints, then img. Inserting or reordering a write without the same change in the
        // constructor shifts every later read.
        dest.writeString(this.act_id);
        dest.writeString(this.goods_id);
        dest.writeString(this.goods_name);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeDouble(this.current_price);
        dest.writeDouble(this.original_price);
        dest.writeInt(this.start_rest);
        dest.writeInt(this.end_rest);
        dest.writeInt(this.all_amount);
        dest.writeInt(this.finish_amount);
        dest.writeValue(this.img);
    }

    /**
     * Reads each field with the typed reader that matches its writer, in the order writeToParcel
     * used; a type mismatch, such as readInt for a long, misaligns everything after it.
     */
    protected SeckillBeanResp(Parcel in) {
        this.act_id = in.readString();
        this.goods_id = in.readString();
        this.goods_name = in.readString();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.current_price = in.readDouble();
        this.original_price = in.readDouble();
        this.start_rest = in.readInt();
        this.end_rest = in.readInt();
        this.all_amount = in.readInt();
        this.finish_amount = in.readInt();
        this.img = (Photo) in.readValue(Photo.class.getClassLoader());
    }

    public static final Creator<SeckillBeanResp> CREATOR = new Creator<SeckillBeanResp>() {
        @Override
        public SeckillBeanResp createFromParcel(Parcel source) {
            return new SeckillBeanResp(source);
        }

        @Override
        public SeckillBeanResp[] newArray(int size) {
            return new SeckillBeanResp[size];
        }
    };
}
