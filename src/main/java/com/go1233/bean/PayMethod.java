/*
 * Describes one payment option and moves it through Android Parcel: string ids and codes, a double
 * fee, an is_cod int, a formatted fee string, a logo and a select int. Reads in the Parcel
 * constructor mirror writeToParcel field for field. A type mismatch in any pair would shift every
 * later value. The public no-argument constructor leaves strings null and numbers zero.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayMethod implements Parcelable {

    public PayMethod() {
        super();
    }

    protected PayMethod(Parcel in) {
        pay_id = in.readString();
        pay_code = in.readString();
        pay_name = in.readString();
        // pay_fee is a double, so it uses writeDouble and readDouble and takes eight bytes, unlike
        // the string and int fields around it.
        pay_fee = in.readDouble();
        pay_desc = in.readString();
        is_cod = in.readInt();
        format_pay_fee = in.readString();
        logo = in.readString();
        select = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pay_id);
        dest.writeString(pay_code);
        dest.writeString(pay_name);
        dest.writeDouble(pay_fee);
        dest.writeString(pay_desc);
        dest.writeInt(is_cod);
        dest.writeString(format_pay_fee);
        dest.writeString(logo);
        dest.writeInt(select);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayMethod> CREATOR = new Creator<PayMethod>() {
        @Override
        public PayMethod createFromParcel(Parcel in) {
            return new PayMethod(in);
        }

        @Override
        public PayMethod[] newArray(int size) {
            return new PayMethod[size];
        }
    };

    public String pay_id;
    public String pay_code;
    public String pay_name;
    public double pay_fee;
    public String pay_desc;
    public int is_cod;
    public String format_pay_fee;
    public String logo;
    public int select;
}
