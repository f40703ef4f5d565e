/*
 * Holds search results as a goods list and a shops list, and can pass through a Parcel. Each list
 * is written behind a 0/1 marker byte, goods first and then shops. The Parcel constructor reads
 * the markers and lists in that same order.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class SearchBeanResp implements Parcelable {
    public List<GoodsBeanResp> goods;
    public List<ShopsBeanResp> shops;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker lets the reader tell a skipped list from a present one. Both markers and both
        // lists must stay in this order to match the constructor.
        if (Helper.isNull(this.goods)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.goods);
        }
        if (Helper.isNull(this.shops)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.shops);
        }
    }

    protected SearchBeanResp(Parcel in) {
        // A marker other than 1 leaves the list null, so a list skipped on write arrives as null.
        if (in.readByte() == 1) {
            this.goods = new ArrayList<>();
            // The element class loader lets readList rebuild each GoodsBeanResp. The shops list
            // below uses ShopsBeanResp's loader in the same way.
            in.readList(this.goods, GoodsBeanResp.class.getClassLoader());
        } else {
            this.goods = null;
        }
        if (in.readByte() == 1) {
            this.shops = new ArrayList<>();
            in.readList(this.shops, ShopsBeanResp.class.getClassLoader());
        } else {
            this.shops = null;
        }
    }

    public static final Parcelable.Creator<SearchBeanResp> CREATOR = new Parcelable.Creator<SearchBeanResp>() {
        @Override
        public SearchBeanResp createFromParcel(Parcel source) {
            return new SearchBeanResp(source);
        }

        @Override
        public SearchBeanResp[] newArray(int size) {
            return new SearchBeanResp[size];
        }
    };
}
