/*
 * Holds a group-buy offer for one goods item (ids, price and text, rule info, share data and a
 * list of open groups) and carries it through a Parcel. The public Parcel constructor reads the
 * seven scalar fields, the share object and then a flagged list, in the order writeToParcel writes
 * them.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.lib.help.Helper;

import java.util.ArrayList;

/**
 * 拼团商品信息
 */
public class GrouponGoodsResp implements Parcelable {
    public int discount_id;//ID
    public int goods_id;//商品ID
    public String group_price;//团购价格
    public String guide_info;//该活动的文字信息：如：8人低价拼团，一人开团，N人参团，达成人数即可成团
    public String rule_info;//活动规则信息
    public String rule_url;//活动规则信息H5页面
    public String group_size;
    /**
     * Non-null only for the no-arg constructor; after unparceling it holds whatever readValue
     * returned, possibly null.
     */
    public ShareBeanResp share = new ShareBeanResp();//分享信息
    public ArrayList<GrouponListMessageResp> list = new ArrayList<>();

    public GrouponGoodsResp() {

    }

    public GrouponGoodsResp(Parcel in) {
        discount_id = in.readInt();
        goods_id = in.readInt();
        group_price = in.readString();
        guide_info = in.readString();
        rule_info = in.readString();
        rule_url = in.readString();
        group_size = in.readString();
        share = (ShareBeanResp) in.readValue(ShareBeanResp.class.getClassLoader());
        // A flag of 1 means writeList data follows; otherwise list becomes null instead of staying
        // an empty ArrayList.
        if (in.readByte() == 0x01) {
            list = new ArrayList<GrouponListMessageResp>();
            in.readList(list, GrouponListMessageResp.class.getClassLoader());
        } else {
            list = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(discount_id);
        dest.writeInt(goods_id);
        dest.writeString(group_price);
        dest.writeString(guide_info);
        dest.writeString(rule_info);
        dest.writeString(rule_url);
        dest.writeString(group_size);
        dest.writeValue(share);
        // Writes 0 alone when Helper.isNull reports the list absent, or 1 followed by the list's
        // element count and elements.
        if (Helper.isNull(list)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(list);
        }
    }

    public static final Parcelable.Creator<GrouponGoodsResp> CREATOR = new Parcelable.Creator<GrouponGoodsResp>() {
        @Override
        public GrouponGoodsResp createFromParcel(Parcel in) {
            return new GrouponGoodsResp(in);
        }

        @Override
        public GrouponGoodsResp[] newArray(int size) {
            return new GrouponGoodsResp[size];
        }
    };
}
