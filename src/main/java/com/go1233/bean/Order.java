/*
 * Describes an order from the order list and detail answers and carries it between screens as a
 * Parcelable, together with its goods and its payment methods. Status, comment, type and refund
 * states are int codes, the two money fields are doubles, and the times and most ids are kept as
 * strings. Rebuilding goes through CREATOR into the Parcel constructor, which reads each field
 * with the same kind of call that writeToParcel used to write it.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.req.OrderGoods;

import java.util.List;

/**
 * An order as the order list and order detail answers give it. order_status 0 is unpaid, and
 * surplus_valid_time is then the seconds left to pay. The Parcel constructor and writeToParcel list
 * the fields in the same order.
 */
public class Order implements Parcelable {
    public String id;
    public String order_sn;
    public int order_status;
    public String order_status_cn;
    public int comment_status;
    public int order_type;
    public int is_topic_order;
    public String consignee_name;
    public String consignee_mobile;
    public String consignee_address;
    public String shop_name;
    public String seller_id;
    public String order_time;
    public String pay_time;
    public String shipping_time;
    public String receipt_time;
    public String user_remark;
    public String integral;
    public String seller_discount;
    public String pay_id;
    /**
     * total_fee and money_paid are written with writeDouble, so the amounts come back from a
     * parcel exactly as they were held.
     */
    public double total_fee;
    public double money_paid;
    public int surplus_valid_time;
    public int refund_status;
    public String refund_add_time;
    public String refund_confirm_time;
    public String refund_finish_time;
    /**
     * Both lists travel as typed lists, so each element is rebuilt through its own creator:
     * OrderGoods.CREATOR for the goods, PayMethod.CREATOR for the payment methods.
     */
    public List<OrderGoods> goods_list;
    public List<PayMethod> payment_list;

    public Order() {
    }

    /**
     * Each read must match the type of the write at the same position; reading a string where an
     * int was written, for example, would misread every later field of the order.
     */
    protected Order(Parcel in) {
        id = in.readString();
        order_sn = in.readString();
        order_status = in.readInt();
        order_status_cn = in.readString();
        comment_status = in.readInt();
        order_type = in.readInt();
        is_topic_order = in.readInt();
        consignee_name = in.readString();
        consignee_mobile = in.readString();
        consignee_address = in.readString();
        shop_name = in.readString();
        seller_id = in.readString();
        order_time = in.readString();
        pay_time = in.readString();
        shipping_time = in.readString();
        receipt_time = in.readString();
        user_remark = in.readString();
        integral = in.readString();
        seller_discount = in.readString();
        pay_id = in.readString();
        total_fee = in.readDouble();
        money_paid = in.readDouble();
        surplus_valid_time = in.readInt();
        refund_status = in.readInt();
        refund_add_time = in.readString();
        refund_confirm_time = in.readString();
        refund_finish_time = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so an order sent
        // without goods or payment methods keeps null lists, not empty ones.
        goods_list = in.createTypedArrayList(OrderGoods.CREATOR);
        payment_list = in.createTypedArrayList(PayMethod.CREATOR);
    }

    /**
     * Unmarshalling finds this creator by its name to rebuild an Order, or an Order array, from a
     * parcel.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * The status in words, as the server names it, for the detail screen's title.
     */
    public String getOrder_status_cn() {
        return order_status_cn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(order_sn);
        dest.writeInt(order_status);
        dest.writeString(order_status_cn);
        dest.writeInt(comment_status);
        dest.writeInt(order_type);
        dest.writeInt(is_topic_order);
        dest.writeString(consignee_name);
        dest.writeString(consignee_mobile);
        dest.writeString(consignee_address);
        dest.writeString(shop_name);
        dest.writeString(seller_id);
        dest.writeString(order_time);
        dest.writeString(pay_time);
        dest.writeString(shipping_time);
        dest.writeString(receipt_time);
        dest.writeString(user_remark);
        dest.writeString(integral);
        dest.writeString(seller_discount);
        dest.writeString(pay_id);
        dest.writeDouble(total_fee);
        dest.writeDouble(money_paid);
        dest.writeInt(surplus_valid_time);
        dest.writeInt(refund_status);
        dest.writeString(refund_add_time);
        dest.writeString(refund_confirm_time);
        dest.writeString(refund_finish_time);
        // The lists go last; a new field must be written here and read in the Parcel constructor
        // at the same position.
        dest.writeTypedList(goods_list);
        dest.writeTypedList(payment_list);
    }
}
