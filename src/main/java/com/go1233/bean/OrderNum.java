/*
 * Holds six integer counters and carries them across Android Parcel. The counters are written and
 * read as ints in one fixed order: await_pay, await_ship, shipped, finihed, await_cmt, refund.
 * Swapping two lines on one side only would silently exchange counts rather than fail. An instance
 * made with the no-argument constructor starts with every counter at zero.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderNum implements Parcelable {

    public OrderNum() {
        super();
    }

    protected OrderNum(Parcel in) {
        await_pay = in.readInt();
        await_ship = in.readInt();
        shipped = in.readInt();
        finihed = in.readInt();
        await_cmt = in.readInt();
        refund = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(await_pay);
        dest.writeInt(await_ship);
        dest.writeInt(shipped);
        dest.writeInt(finihed);
        dest.writeInt(await_cmt);
        dest.writeInt(refund);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderNum> CREATOR = new Creator<OrderNum>() {
        @Override
        public OrderNum createFromParcel(Parcel in) {
            return new OrderNum(in);
        }

        @Override
        public OrderNum[] newArray(int size) {
            return new OrderNum[size];
        }
    };

    public int await_pay;
    public int await_ship;
    public int shipped;
    public int finihed;
    public int await_cmt;
    public int refund;
}
