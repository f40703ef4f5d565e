package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon offered on a goods page; can_receive is 1 while the user may still take it. position
 * is not from the server: the adapter keeps the coupon's background index there, -1 until set.
 */
public class BounsBeanResp implements Parcelable {
    public String type_id;
    public String content;
    public int can_receive;
    public int position = -1;

    public BounsBeanResp() {
    }

    protected BounsBeanResp(Parcel in) {
        type_id = in.readString();
        content = in.readString();
        can_receive = in.readInt();
        position = in.readInt();
    }

    public static final Creator<BounsBeanResp> CREATOR = new Creator<BounsBeanResp>() {
        @Override
        public BounsBeanResp createFromParcel(Parcel in) {
            return new BounsBeanResp(in);
        }

        @Override
        public BounsBeanResp[] newArray(int size) {
            return new BounsBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type_id);
        dest.writeString(content);
        dest.writeInt(can_receive);
        dest.writeInt(position);
    }
}
