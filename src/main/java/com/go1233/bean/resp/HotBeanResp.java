/*
 * Groups the hot-category response into two lists, more and is_hot, and passes them through a
 * Parcel. Each list is written as a presence byte followed, when present, by writeList data. The
 * constructor reads the two blocks back in the same order.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class HotBeanResp implements Parcelable{


    public List<HotClassBeanResp> more;
    public List<HomeHotBeanResp> is_hot;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Helper.isNull decides between writing only a 0 byte and writing 1 followed by the list's
        // element count and elements.
        if (Helper.isNull(more)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(more);
        }
        if (Helper.isNull(is_hot)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(is_hot);
        }

    }
    /**
     * Declared before the constructor, which Java allows; the anonymous class calls the protected
     * constructor.
     */
    public static final Creator<HotBeanResp> CREATOR = new Creator<HotBeanResp>() {
        @Override
        public HotBeanResp createFromParcel(Parcel in) {
            return new HotBeanResp(in);
        }

        @Override
        public HotBeanResp[] newArray(int size) {
            return new HotBeanResp[size];
        }
    };
    protected HotBeanResp(Parcel in) {
        // Any byte other than 1 leaves the list null, so consumers of an unparceled instance must
        // handle null lists.
        if (in.readByte() == 0x01) {
            more = new ArrayList<HotClassBeanResp>();
            in.readList(more, HotClassBeanResp.class.getClassLoader());
        } else {
            more = null;
        }
        if (in.readByte() == 0x01) {
            is_hot = new ArrayList<HomeHotBeanResp>();
            in.readList(is_hot, HomeHotBeanResp.class.getClassLoader());
        } else {
            is_hot = null;
        }
    }
}
