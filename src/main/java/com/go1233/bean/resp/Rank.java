/*
 * Holds three rating values as doubles. It can build a JSON object from them and can pass through
 * a Parcel.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Rank implements Parcelable {
    public double good_rank;
    public double service_rank;
    public double logistics_rank;

    /**
     * Takes floats and widens them into the double fields. For example, 4.5f is stored as exactly
     * 4.5, while 4.1f is stored as the nearest float value, about 4.0999999.
     */
    public Rank(float good_rank, float service_rank, float logistics_rank) {
        this.good_rank = good_rank;
        this.service_rank = service_rank;
        this.logistics_rank = logistics_rank;
    }

    public Rank() {

    }

    /**
     * The JSON keys match the field names. JSONObject.put throws JSONException for a NaN or
     * infinite double, which is why the method declares it.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("good_rank", good_rank);
        localItemObject.put("service_rank", service_rank);
        localItemObject.put("logistics_rank", logistics_rank);
        return localItemObject;
    }

    /**
     * Reads the three doubles in the order writeToParcel writes them: good, service, logistics.
     */
    protected Rank(Parcel in) {
        good_rank = in.readDouble();
        service_rank = in.readDouble();
        logistics_rank = in.readDouble();
    }

    public static final Creator<Rank> CREATOR = new Creator<Rank>() {
        @Override
        public Rank createFromParcel(Parcel in) {
            return new Rank(in);
        }

        @Override
        public Rank[] newArray(int size) {
            return new Rank[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(good_rank);
        dest.writeDouble(service_rank);
        dest.writeDouble(logistics_rank);
    }
}
