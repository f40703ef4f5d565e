/*
 * Holds a banner list, a list of seckill time slots and a share object, and flattens them into a
 * Parcel. writeToParcel writes share first, then for each list a presence byte followed by the
 * list, and the Parcel constructor reads them back in that same order; CREATOR calls that
 * constructor. A list marked absent comes back as null rather than as an empty list.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.Banner;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;

public class SeckillAllMainDataBean implements Parcelable {

    public ArrayList<Banner> players = new ArrayList<Banner>();//广告
    public ArrayList<PanicBuySeckillsBean> seckills = new ArrayList<PanicBuySeckillsBean>();//所有 秒杀时间列表

    /**
     * Starts non-null, but after unparcelling it holds whatever readValue returned, which is null
     * if null was written.
     */
    public ShareBeanResp share = new ShareBeanResp();

    public SeckillAllMainDataBean() {
    }

    public SeckillAllMainDataBean(Parcel in) {
        this.share = (ShareBeanResp) in.readValue(ShareBeanResp.class.getClassLoader());
        // 读取顺序与 writeToParcel 一致：先 players 后 seckills
        if (in.readByte() == 0x01) {
            players = new ArrayList<Banner>();
            in.readList(players, Banner.class.getClassLoader());
        } else {
            players = null;
        }
        if (in.readByte() == 0x01) {
            seckills = new ArrayList<PanicBuySeckillsBean>();
            in.readList(seckills, PanicBuySeckillsBean.class.getClassLoader());
        } else {
            seckills = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.share);
        // When Helper.isNull flags the list, only the 0x00 byte is written, so the reader must not
        // attempt readList for it.
        if (Helper.isNull(this.players)) {
            dest.writeByte((byte) (0x00));
        }
        else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.players);
        }
        if (Helper.isNull(this.seckills)) {
            dest.writeByte((byte) (0x00));
        }
        else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.seckills);
        }
    }

    public static final Creator<SeckillAllMainDataBean> CREATOR = new Creator<SeckillAllMainDataBean>() {
        @Override
        public SeckillAllMainDataBean createFromParcel(Parcel source) {
            return new SeckillAllMainDataBean(source);
        }

        @Override
        public SeckillAllMainDataBean[] newArray(int size) {
            return new SeckillAllMainDataBean[size];
        }
    };
}
