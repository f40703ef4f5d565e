/*
 * Moves a must-have category across a Parcel, with its sub-classes nested inside it. The three
 * strings go first, then the children list, which goes through EssentiaChildrenBeanResp's own
 * CREATOR, so both classes must keep matching write and read orders.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A must-have category with its picture and sub-classes.
 */
public class EssentiaBeanResp implements Parcelable {
    public String id;
    public String name;
    public String desc_img;
    public List<EssentiaChildrenBeanResp> children;

    public EssentiaBeanResp() {
    }

    protected EssentiaBeanResp(Parcel in) {
        id = in.readString();
        name = in.readString();
        desc_img = in.readString();
        // createTypedArrayList reads the count that writeTypedList stored and rebuilds each child
        // with its CREATOR. A null children list is written as a null marker and comes back as
        // null, not as an empty list.
        children = in.createTypedArrayList(EssentiaChildrenBeanResp.CREATOR);
    }

    public static final Creator<EssentiaBeanResp> CREATOR = new Creator<EssentiaBeanResp>() {
        @Override
        public EssentiaBeanResp createFromParcel(Parcel in) {
            return new EssentiaBeanResp(in);
        }

        @Override
        public EssentiaBeanResp[] newArray(int size) {
            return new EssentiaBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc_img);
        dest.writeTypedList(children);
    }
}
