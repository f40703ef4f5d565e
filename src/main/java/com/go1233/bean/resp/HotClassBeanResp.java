/*
 * Holds one category entry and its child entries, and lets it pass between Android components as a
 * Parcelable. writeToParcel writes the four strings and the double in a fixed order, then a
 * presence byte and the child list. The Parcel constructor reads them back in that same order, and
 * CREATOR is what the platform calls to rebuild instances.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class HotClassBeanResp implements Parcelable {
    public String id;
    public String keyword;
    public String cat_name;
    public String logo;
    public double sort;
    public List<HotChildrenBeanResp> children;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.keyword);
        dest.writeString(this.cat_name);
        dest.writeString(this.logo);
        dest.writeDouble(this.sort);
        // A 0/1 marker byte goes before the list so the reader knows whether a list follows, and
        // the constructor must read this byte at the same position.
        if (Helper.isNull(this.children)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.children);
        }
    }

    protected HotClassBeanResp(Parcel in) {
        this.id = in.readString();
        this.keyword = in.readString();
        this.cat_name = in.readString();
        this.logo = in.readString();
        this.sort = in.readDouble();
        // Any marker other than 1 leaves children null, so a list skipped on write comes back as
        // null.
        if (in.readByte() == 1) {
            this.children = new ArrayList<>();
            // readList needs the element type's class loader to rebuild each HotChildrenBeanResp.
            in.readList(this.children, HotChildrenBeanResp.class.getClassLoader());
        } else {
            this.children = null;
        }
    }

    public static final Creator<HotClassBeanResp> CREATOR = new Creator<HotClassBeanResp>() {
        @Override
        public HotClassBeanResp createFromParcel(Parcel source) {
            return new HotClassBeanResp(source);
        }

        @Override
        public HotClassBeanResp[] newArray(int size) {
            return new HotClassBeanResp[size];
        }
    };
}
