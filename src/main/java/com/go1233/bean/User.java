/*
 * Holds the user profile from the login and user-info answers and carries it between screens as a
 * Parcelable, including the nested baby, order-count and jump-notice objects and the list of
 * preferred brands. Flags, counts and codes are ints, money and points are kept as strings, and
 * the two booleans travel as single bytes. Rebuilding runs through CREATOR into the Parcel
 * constructor, which reads each field with the same kind of call that writeToParcel used to write
 * it.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.resp.JumpNoticeBeanResp;

import java.util.List;

/**
 * The user's profile as the login and user-info answers give it. isThirdLogined is not from the
 * server: the app sets it after a QQ/WeChat/Sina login. The Parcel constructor and writeToParcel
 * list the fields in the same order.
 */
public class User implements Parcelable {
    public String id;
    public String name;
    public String nickname;
    public String mobile_phone;
    public String notice_phone;
    public String portrait_parent;
    public String rank_name;
    public int rank_level;
    /**
     * Fertility state code, see FertilityState.
     */
    public int fertility;
    public UserBaby baby;
    public OrderNum order_num;
    public String bonus_amount;
    public String bonus_pieces;
    public String pay_points;
    public String user_money;
    public String frozen_money;
    public int is_distributor;
    public int total_member;
    public int ID_cards_seted;
    public int msgUnreadCount;
    public int fans;
    public int focus;
    /**
     * How the logged-in user and this user follow each other (1..4).
     */
    public int focus_status;
    public int newExclusive_share;
    public boolean isShow;
    public String securityKey;
    public String hx_uname;
    public String hx_upwd;
    public String hx_sname;
    public JumpNoticeBeanResp jump_notice;
    public List<BrandCategoryBeanResp> prefer_brand;
    public boolean isThirdLogined;

    public User() {
    }

    protected User(Parcel in) {
        id = in.readString();
        name = in.readString();
        nickname = in.readString();
        mobile_phone = in.readString();
        notice_phone = in.readString();
        portrait_parent = in.readString();
        rank_name = in.readString();
        rank_level = in.readInt();
        fertility = in.readInt();
        // readValue uses the class loader of the expected type to find the class recorded in the
        // parcel; a null written by writeValue comes back as null.
        baby = (UserBaby) in.readValue(UserBaby.class.getClassLoader());
        order_num = (OrderNum) in.readValue(OrderNum.class.getClassLoader());
        bonus_amount = in.readString();
        bonus_pieces = in.readString();
        pay_points = in.readString();
        user_money = in.readString();
        frozen_money = in.readString();
        is_distributor = in.readInt();
        total_member = in.readInt();
        ID_cards_seted = in.readInt();
        msgUnreadCount = in.readInt();
        fans = in.readInt();
        focus = in.readInt();
        focus_status = in.readInt();
        newExclusive_share = in.readInt();
        isShow = in.readByte() != 0;
        securityKey = in.readString();
        hx_uname = in.readString();
        hx_upwd = in.readString();
        hx_sname = in.readString();
        jump_notice = (JumpNoticeBeanResp) in.readValue(JumpNoticeBeanResp.class.getClassLoader());
        // Each preferred brand is rebuilt through BrandCategoryBeanResp.CREATOR; a list written as
        // null comes back as null.
        prefer_brand = in.createTypedArrayList(BrandCategoryBeanResp.CREATOR);
        isThirdLogined = in.readByte() != 0;
    }

    /**
     * Unmarshalling finds this creator by its name to rebuild a User, or a User array, from a
     * parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(mobile_phone);
        dest.writeString(notice_phone);
        dest.writeString(portrait_parent);
        dest.writeString(rank_name);
        dest.writeInt(rank_level);
        dest.writeInt(fertility);
        // writeValue records the value's type along with its contents, so baby and order_num may
        // be null and are still read back by the matching readValue calls.
        dest.writeValue(baby);
        dest.writeValue(order_num);
        dest.writeString(bonus_amount);
        dest.writeString(bonus_pieces);
        dest.writeString(pay_points);
        dest.writeString(user_money);
        dest.writeString(frozen_money);
        dest.writeInt(is_distributor);
        dest.writeInt(total_member);
        dest.writeInt(ID_cards_seted);
        dest.writeInt(msgUnreadCount);
        dest.writeInt(fans);
        dest.writeInt(focus);
        dest.writeInt(focus_status);
        dest.writeInt(newExclusive_share);
        // isShow goes out as a byte, 1 for true and 0 for false; the constructor turns any
        // non-zero byte back into true.
        dest.writeByte((byte) (isShow ? 1 : 0));
        dest.writeString(securityKey);
        dest.writeString(hx_uname);
        dest.writeString(hx_upwd);
        dest.writeString(hx_sname);
        dest.writeValue(jump_notice);
        dest.writeTypedList(prefer_brand);
        // isThirdLogined is written too, so a user passed to another screen still shows whether
        // the login came from QQ, WeChat or Sina.
        dest.writeByte((byte) (isThirdLogined ? 1 : 0));
    }
}
