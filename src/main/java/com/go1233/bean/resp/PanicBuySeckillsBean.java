/*
 * Describes one timed slot with an id, start and end times as longs, a display string, and a state
 * code from the STATE_ constants. It supports Parcel transfer: writeToParcel and the Parcel
 * constructor handle the five fields in the same order.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class PanicBuySeckillsBean implements Parcelable {

    public static final Parcelable.Creator<PanicBuySeckillsBean> CREATOR = new Parcelable.Creator<PanicBuySeckillsBean>() {

        @Override
        public PanicBuySeckillsBean createFromParcel(Parcel source) {
            return new PanicBuySeckillsBean(source);
        }

        @Override
        public PanicBuySeckillsBean[] newArray(int size) {
            return new PanicBuySeckillsBean[size];
        }

    };
    public static final int STATE_END = 0; //已结束
    public static final int STATE_START = 1; //正在开始
    public static final int STATE_ABOUT = 2;//即将开始
    public static final int STATE_TOMORROW = 3; //及时明天

    public int seckill_id;

    public long start_time;

    public long end_time;

    public String start_str;

    /**
     * Holds one of STATE_END, STATE_START, STATE_ABOUT or STATE_TOMORROW (0 to 3). Nothing in this
     * class checks the value.
     */
    public int stat;

    /**
     * Reads seckill_id, start_time, end_time, start_str and stat in exactly the order
     * writeToParcel writes them. A mismatch would misplace the long and int fields.
     */
    public PanicBuySeckillsBean(Parcel in) {
        seckill_id = in.readInt();
        start_time = in.readLong();
        end_time = in.readLong();
        start_str = in.readString();
        stat = in.readInt();
    }

    /**
     * Builds an empty instance: numbers start at 0, so stat starts equal to STATE_END, and
     * start_str starts null.
     */
    public PanicBuySeckillsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seckill_id);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
        dest.writeString(start_str);
        dest.writeInt(stat);
    }
}
