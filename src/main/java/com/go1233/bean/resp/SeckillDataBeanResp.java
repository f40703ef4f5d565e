/*
 * Holds one seckill time slot with its start and end, two minute counters and its goods as
 * SeckillBeanResp entries, and is parcelled inside SeckillAllBeanResp. writeToParcel writes the
 * two longs, the two ints and then a presence byte with the goods list, and the Parcel constructor
 * reads them back in that order.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有秒杀数据
 */
public class SeckillDataBeanResp implements Parcelable {

    /**所有秒杀属性集合*/
    public List<SeckillBeanResp> goods;

    /**活动开始时间*/
    public long start;

    /**活动结束时间*/
    public long end;

    /**还差多少分 钟开始 */
    public int start_rest;

    /**离活动结束相差时间 单位分钟*/
    public int end_rest;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.start);
        dest.writeLong(this.end);
        dest.writeInt(this.start_rest);
        dest.writeInt(this.end_rest);
        // A 0x00 byte alone marks goods as absent, and the reader then leaves goods null.
        if (Helper.isNull(this.goods)) {
            dest.writeByte((byte) (0x00));
        }
        else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.goods);
        }
    }

    protected SeckillDataBeanResp(Parcel in) {
        this.start = in.readLong();
        this.end = in.readLong();
        this.start_rest = in.readInt();
        this.end_rest = in.readInt();
        if (in.readByte() == 0x01) {
            goods = new ArrayList<SeckillBeanResp>();
            in.readList(goods, SeckillBeanResp.class.getClassLoader());
        }
        else {
            goods = null;
        }
    }

    public static final Creator<SeckillDataBeanResp> CREATOR = new Creator<SeckillDataBeanResp>() {
        @Override
        public SeckillDataBeanResp createFromParcel(Parcel source) {
            return new SeckillDataBeanResp(source);
        }

        @Override
        public SeckillDataBeanResp[] newArray(int size) {
            return new SeckillDataBeanResp[size];
        }
    };
}
