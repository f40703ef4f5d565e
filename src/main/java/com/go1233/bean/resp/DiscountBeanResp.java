package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The discounts an order can use: points that can be spent (integral_useable) and what they are
 * worth (integral_money), the chosen red packet (bonus_id, bonus_money in whole yuan,
 * bonus_type_id) and the topic discount. The order screens also write the user's choice back here.
 */
public class DiscountBeanResp implements Parcelable {
    public String integral_useable;
    public String integral_money;
    public String bonus_id;
    public int bonus_money;
    public int bonus_type_id;
    public String topic_discount;

    public DiscountBeanResp() {
    }

    protected DiscountBeanResp(Parcel in) {
        integral_useable = in.readString();
        integral_money = in.readString();
        bonus_id = in.readString();
        bonus_money = in.readInt();
        bonus_type_id = in.readInt();
        topic_discount = in.readString();
    }

    public static final Creator<DiscountBeanResp> CREATOR = new Creator<DiscountBeanResp>() {
        @Override
        public DiscountBeanResp createFromParcel(Parcel in) {
            return new DiscountBeanResp(in);
        }

        @Override
        public DiscountBeanResp[] newArray(int size) {
            return new DiscountBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(integral_useable);
        dest.writeString(integral_money);
        dest.writeString(bonus_id);
        dest.writeInt(bonus_money);
        dest.writeInt(bonus_type_id);
        dest.writeString(topic_discount);
    }
}
