/*
 * Holds an order response (total amount, consignee, discount, seller list and payment-method list)
 * and carries it across a Parcel. writeToParcel and the Parcel constructor walk the fields in the
 * same order. Each list is preceded by a one-byte presence flag, so both methods must change
 * together or every later read shifts.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.Address;
import com.go1233.bean.PayMethod;
import com.go1233.bean.ShoppingCar;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class GetOrderBeanResp implements Parcelable {

    public int total_amount;
    public Address consignee;//收货人
    public DiscountBeanResp discount;//优惠券对象
    public List<ShoppingCar> seller;
    public List<PayMethod> payment_list; //支付方式

    protected GetOrderBeanResp(Parcel in) {
        total_amount = in.readInt();
        // readValue consumes the type tag that writeValue stored, and a consignee that was null
        // when written comes back as null.
        consignee = (Address) in.readValue(Address.class.getClassLoader());
        discount = (DiscountBeanResp) in.readValue(DiscountBeanResp.class.getClassLoader());
        // A flag of 1 means list data follows and is read into a fresh ArrayList. Any other byte
        // means nothing follows, and the field ends up null rather than an empty list.
        if (0x01 == in.readByte()) {
            seller = new ArrayList<ShoppingCar>();
            in.readList(seller, ShoppingCar.class.getClassLoader());
        } else {
            seller = null;
        }
        if (0x01 == in.readByte()) {
            payment_list = new ArrayList<PayMethod>();
            in.readList(payment_list, PayMethod.class.getClassLoader());
        } else {
            payment_list = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total_amount);
        dest.writeValue(consignee);
        dest.writeValue(discount);
        // When Helper.isNull reports the list as absent, only the 0 flag is written, so the reader
        // must not call readList.
        if (Helper.isNull(seller)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(seller);
        }
        if (Helper.isNull(payment_list)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(payment_list);
        }
    }

    public static final Parcelable.Creator<GetOrderBeanResp> CREATOR = new Parcelable.Creator<GetOrderBeanResp>() {
        @Override
        public GetOrderBeanResp createFromParcel(Parcel in) {
            return new GetOrderBeanResp(in);
        }

        @Override
        public GetOrderBeanResp[] newArray(int size) {
            return new GetOrderBeanResp[size];
        }
    };
}
