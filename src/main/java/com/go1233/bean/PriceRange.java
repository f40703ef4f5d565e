/*
 * Holds the two text bounds of a price filter, carries them across intents as a Parcelable, and
 * turns them into the {"min", "max"} JSON object that a request carries.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The price band of a shop goods filter; an empty bound leaves that side open.
 */
public class PriceRange implements Parcelable {
    public String min;
    public String max;

    public PriceRange() {
    }

    protected PriceRange(Parcel in) {
        min = in.readString();
        max = in.readString();
    }

    public static final Creator<PriceRange> CREATOR = new Creator<PriceRange>() {
        @Override
        public PriceRange createFromParcel(Parcel in) {
            return new PriceRange(in);
        }

        @Override
        public PriceRange[] newArray(int size) {
            return new PriceRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(min);
        dest.writeString(max);
    }

    /**
     * JSONObject.put drops a key whose value is null, so a null bound is left out of the object
     * entirely, while an empty string is sent as "".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("min", min);
        localItemObject.put("max", max);
        return localItemObject;
    }
}
