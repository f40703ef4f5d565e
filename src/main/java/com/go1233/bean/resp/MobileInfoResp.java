/*
 * Reports phone binding state in type and password state in set_password, using the TYPE_ and
 * PASSWORD_ constants, and passes through a Parcel as two ints.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileInfoResp implements Parcelable {
    public static final int TYPE_NO = 0;//未绑定三无手机
    public static final int TYPE_YES_PHONE = 1;//绑定了手机，未设置密码
    public static final int TYPE_YES_THREE = 2;//绑定了手机，并设置了密码
    public static final int PASSWORD_NO = 0;//未设密码
    public static final int PASSWORD_YES = 1;//已设置密码
    /**
     * Compare against TYPE_NO, TYPE_YES_PHONE or TYPE_YES_THREE (0 to 2); nothing here rejects
     * other values.
     */
    public int type;
    /**
     * Compare against PASSWORD_NO or PASSWORD_YES. These share the values 0 and 1 with TYPE_
     * constants, so use each set only with its own field.
     */
    public int set_password;

    /**
     * Reads type and then set_password, in the order writeToParcel writes them.
     */
    protected MobileInfoResp(Parcel in) {
        type = in.readInt();
        set_password = in.readInt();
    }

    public static final Creator<MobileInfoResp> CREATOR = new Creator<MobileInfoResp>() {
        @Override
        public MobileInfoResp createFromParcel(Parcel in) {
            return new MobileInfoResp(in);
        }

        @Override
        public MobileInfoResp[] newArray(int size) {
            return new MobileInfoResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(set_password);
    }
}
