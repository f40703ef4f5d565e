/*
 * Represents one cart group (a shop or a topic, as the field comments describe) and moves it
 * through Android Parcel. It holds a CartGoods list, discount strings, a selection int and a
 * BannerJsonBeanResp used at checkout. The no-argument constructor sets most strings to "" and the
 * list to an empty ArrayList, while goods_total and jump_api stay null. writeToParcel and the
 * Parcel constructor share one field order, from jump_api to the flagged goods list, so any field
 * change must be made at the same position on both sides.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.resp.BannerJsonBeanResp;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCar implements Parcelable {

    public ShoppingCar() {
        super();
        seller_id = "";
        shop_name = "";
        seller_discount = "";
        selected = 0;
        good_list = new ArrayList<CartGoods>();
        topic_id = "";
        topic_name = "";
        discount_info = "";
        dis_special_field = "";
        topic_discount = "";
    }

    protected ShoppingCar(Parcel in) {
        // jump_api goes through writeValue and readValue, which record the object's type, so a
        // null value comes back as null; the class loader is needed to resolve that type.
        jump_api = (BannerJsonBeanResp) in.readValue(BannerJsonBeanResp.class.getClassLoader());
        topic_id = in.readString();
        topic_name = in.readString();
        discount_info = in.readString();
        dis_special_field = in.readString();
        topic_discount = in.readString();
        seller_discount = in.readString();
        seller_id = in.readString();
        shop_name = in.readString();
        goods_total = in.readString();
        selected = in.readInt();
        if (in.readByte() == 0x01) {
            good_list = new ArrayList<CartGoods>();
            in.readList(good_list, CartGoods.class.getClassLoader());
        } else {
            good_list = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(jump_api);
        dest.writeString(topic_id);
        dest.writeString(topic_name);
        dest.writeString(discount_info);
        dest.writeString(dis_special_field);
        dest.writeString(topic_discount);
        dest.writeString(seller_discount);
        dest.writeString(seller_id);
        dest.writeString(shop_name);
        dest.writeString(goods_total);
        dest.writeInt(selected);
        // Helper.isNull picks the flag byte. Only a 0x01 flag makes the reader allocate good_list
        // and fill it; otherwise good_list is restored as null.
        if (Helper.isNull(good_list)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(good_list);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR has to be public, static and named exactly this for the Parcel framework to rebuild
     * ShoppingCar instances.
     */
    public static final Creator<ShoppingCar> CREATOR = new Creator<ShoppingCar>() {
        @Override
        public ShoppingCar createFromParcel(Parcel in) {
            return new ShoppingCar(in);
        }

        @Override
        public ShoppingCar[] newArray(int size) {
            return new ShoppingCar[size];
        }
    };

    public String seller_id;//": 如果是专题则跟专题的id来传值字段，如果是普通直接传值卖家的id
    public String shop_name;//": 如果是专题则为专题的名字，如果不为专题直接则为店铺名称
    public String seller_discount;//商家优惠 满减
    /**
     * Going by its comment, selected holds 0, 1 or 2; it travels as a plain int, and nothing here
     * checks that range.
     */
    public int selected;//会拿过来用 0 未选中 1 全不选中 2 部分选中
    public List<CartGoods> good_list;
    public String topic_id;//专题id
    public String topic_name;//专题名字
    public String discount_info;//专题的优惠信息
    public String dis_special_field;//专题的每List数据字段
    public String topic_discount;//专题优惠满减 总
    public BannerJsonBeanResp jump_api;//结算专用：跳转地址
    public String goods_total;//购物车结算统计
}
