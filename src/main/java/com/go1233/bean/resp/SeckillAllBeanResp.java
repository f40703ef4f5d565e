/*
 * Wraps one SeckillDataBeanResp so it can cross a Parcel. writeToParcel and the Parcel constructor
 * move act_list as one tagged value, and CREATOR rebuilds instances from that parcel.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 所有秒杀数据
 */
public class SeckillAllBeanResp implements Parcelable {

    /**即将开始的 正在秒杀中的 已经结束的的类型*/
    public SeckillDataBeanResp act_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the object, so a null act_list survives the round
        // trip and readValue hands null back.
        dest.writeValue(this.act_list);
    }

    protected SeckillAllBeanResp(Parcel in) {
        this.act_list = (SeckillDataBeanResp) in.readValue(SeckillDataBeanResp.class.getClassLoader());
    }

    public static final Creator<SeckillAllBeanResp> CREATOR = new Creator<SeckillAllBeanResp>() {
        @Override
        public SeckillAllBeanResp createFromParcel(Parcel source) {
            return new SeckillAllBeanResp(source);
        }

        @Override
        public SeckillAllBeanResp[] newArray(int size) {
            return new SeckillAllBeanResp[size];
        }
    };
}
