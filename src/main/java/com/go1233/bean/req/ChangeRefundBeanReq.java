/*
 * Holds a refund-change request: an ID, a reason, a remark and a JSONArray. It can be parcelled or
 * turned into a JSONObject. JSONArray is not Parcelable, so the array travels through the Parcel
 * as its JSON text and is parsed again on the way back.
 */
package com.go1233.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRefundBeanReq implements Parcelable {
    public String ref_id;
    public String reason;
    public String remark;
    public JSONArray vh_arr;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ref_id);
        parcel.writeString(reason);
        parcel.writeString(remark);
        // A null array is written as a null string, which the reader turns back into a null field.
        parcel.writeString(vh_arr == null ? null : vh_arr.toString());
    }

    public static final Creator<ChangeRefundBeanReq> CREATOR = new Creator<ChangeRefundBeanReq>() {
        public ChangeRefundBeanReq createFromParcel(Parcel in) {
            ChangeRefundBeanReq myInfo = new ChangeRefundBeanReq();
            myInfo.ref_id = in.readString();
            myInfo.reason = in.readString();
            myInfo.remark = in.readString();
            // Null text skips parsing, so vh_arr stays null.
            String vhArr = in.readString();
            if (vhArr != null) {
                try {
                    myInfo.vh_arr = new JSONArray(vhArr);
                } catch (JSONException e) {
                    // Text that fails to parse also yields null, so the object is still created.
                    myInfo.vh_arr = null;
                }
            }
            return myInfo;
        }

        public ChangeRefundBeanReq[] newArray(int size) {
            return new ChangeRefundBeanReq[size];
        }
    };

    /**
     * A null field is left out of the resulting object, because JSONObject.put removes the key
     * when given null. vh_arr is nested as a real array, not a string.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("ref_id", this.ref_id);
        localItemObject.put("reason", this.reason);
        localItemObject.put("remark", this.remark);
        localItemObject.put("vh_arr", this.vh_arr);
        return localItemObject;
    }
}
