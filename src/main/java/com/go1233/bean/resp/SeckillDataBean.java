/*
 * Describes one seckill session: its time window, two minute counters, a stat value and the goods
 * sold in it. It is built empty through the public constructor or rebuilt from a Parcel by
 * CREATOR. writeToParcel writes start, end, start_rest, end_rest, stat and then a presence byte
 * before the goods list, and the Parcel constructor mirrors that order. goods starts as an empty
 * list but comes back null when the writer marked it absent.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class SeckillDataBean implements Parcelable {

    /**
     * STAT_ONE to STAT_FOUR are 0, 1, 2 and 3; stat is a plain int that can be compared against
     * them, and it is parcelled with no range check.
     */
    public final static int    STAT_ONE         = 0;

    public final static int    STAT_TWO         = 1;

    public final static int    STAT_THREE       = 2;

    public final static int    STAT_FOUR        = 3;
    /**在首页中当前所处的状态*/
    public int stat;

    public List<SeckillDataRespBean> goods = new ArrayList<SeckillDataRespBean>();

    /**活动开始时间*/
    public long start;

    /**活动结束时间*/
    public long end;

    /**还差多少分 钟开始 */
    public int start_rest;

    /**离活动结束相差时间 单位分钟*/
    public int end_rest;

    public SeckillDataBean() {
    }

    /**
     * Reads two longs, three ints, then the goods presence byte, in the exact order writeToParcel
     * writes them.
     */
    protected SeckillDataBean(Parcel in) {
        this.start = in.readLong();
        this.end = in.readLong();
        this.start_rest = in.readInt();
        this.end_rest = in.readInt();
        this.stat = in.readInt();
        // The presence byte decides whether a list follows; only 0x01 leads to readList, and
        // anything else sets goods to null.
        if (in.readByte() == 0x01) {
            goods = new ArrayList<SeckillDataRespBean>();
            // readList rebuilds each element through SeckillDataRespBean.CREATOR, found with that
            // class's loader.
            in.readList(goods, SeckillDataRespBean.class.getClassLoader());
        } else {
            goods = null;
        }
    }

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
        dest.writeInt(this.stat);
        // If Helper.isNull flags goods, only 0x00 is written; otherwise 0x01 is written and then
        // the whole list, each element through writeValue.
        if (Helper.isNull(this.goods)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.goods);
        }
    }

    public static final Parcelable.Creator<SeckillDataBean> CREATOR  = new Parcelable.Creator<SeckillDataBean>() {
                                                                         @Override
                                                                         public SeckillDataBean createFromParcel(Parcel source) {
                                                                             return new SeckillDataBean(source);
                                                                         }

                                                                         @Override
                                                                         public SeckillDataBean[] newArray(int size) {
                                                                             return new SeckillDataBean[size];
                                                                         }
                                                                     };
}
