/*
 * Collects the optional arguments for a jump target, as held inside JumpApiBeanResp, in fourteen
 * fields: three ints and eleven strings. The no-argument constructor leaves the ints at 0 and the
 * strings empty rather than null. Parcel transfer writes every field each time, whether it is set
 * or not.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class ParameterBeanResp implements Parcelable {
    public int topic_id = 0;
    public String sort_id = "";
    public String chat_list_type = "";
    public String query_act_id = "";
    public int act_id = 0;
    public int chat_id = 0;
    public String goods_id = "";
    public String id = "";
    public String record_id = "";
    public String plan_id = "";
    public String seller_id = "";
    public String topic_type = "";
    public String cat_id = "";
    public String order_id = "";

    public static final Creator<ParameterBeanResp> CREATOR = new Creator<ParameterBeanResp>() {
        @Override
        public ParameterBeanResp createFromParcel(Parcel in) {
            return new ParameterBeanResp(in);
        }

        @Override
        public ParameterBeanResp[] newArray(int size) {
            return new ParameterBeanResp[size];
        }
    };

    public ParameterBeanResp() {

    }

    protected ParameterBeanResp(Parcel in) {
        // The read order starts with chat_id, not topic_id as in the field list, because it must
        // mirror writeToParcel exactly. The ints and strings are interleaved, so any mismatch
        // would shift every later field out of place.
        chat_id = in.readInt();
        topic_id = in.readInt();
        sort_id = in.readString();
        chat_list_type = in.readString();
        query_act_id = in.readString();
        act_id = in.readInt();
        goods_id = in.readString();
        id = in.readString();
        record_id = in.readString();
        plan_id = in.readString();
        seller_id = in.readString();
        topic_type = in.readString();
        cat_id = in.readString();
        order_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // To add a field, append a matching write here and a matching read in the Parcel
        // constructor at the same position in both.
        dest.writeInt(chat_id);
        dest.writeInt(topic_id);
        dest.writeString(sort_id);
        dest.writeString(chat_list_type);
        dest.writeString(query_act_id);
        dest.writeInt(act_id);
        dest.writeString(goods_id);
        dest.writeString(id);
        dest.writeString(record_id);
        dest.writeString(plan_id);
        dest.writeString(seller_id);
        dest.writeString(topic_type);
        dest.writeString(cat_id);
        dest.writeString(order_id);
    }
}
