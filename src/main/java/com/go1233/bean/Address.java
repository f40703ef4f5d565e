/*
 * Delivery address that moves between screens as a Parcelable and is sent to the server as JSON
 * through toJson.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A delivery address; default_address is 1 for the user's default one.
 */
public class Address implements Parcelable {
    public String id;
    public String name;
    public String mobile;
    public String province;
    public String city;
    public String district;
    public String address;
    public int default_address;

    public Address() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must be
     * added at the same place in the other, or every later field is read wrong.
     */
    protected Address(Parcel in) {
        id = in.readString();
        name = in.readString();
        mobile = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        address = in.readString();
        default_address = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild an Address from a Parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(address);
        dest.writeInt(default_address);
    }

    /**
     * A new address has no id yet, so "id" is left out (org.json drops null values).
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("name", name);
        localItemObject.put("mobile", mobile);
        localItemObject.put("province", province);
        localItemObject.put("city", city);
        localItemObject.put("district", district);
        localItemObject.put("address", address);
        // default_address is an int, so it is always sent, and it is 0 unless set.
        localItemObject.put("default_address", default_address);
        return localItemObject;
    }
}
