package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The goods' review ratings as the goods detail carries them. No present screen reads a member of
 * it yet, so it keeps none.
 */
public class CmtRankBeanResp implements Parcelable {

    public CmtRankBeanResp() {
    }

    protected CmtRankBeanResp(Parcel in) {
    }

    public static final Creator<CmtRankBeanResp> CREATOR = new Creator<CmtRankBeanResp>() {
        @Override
        public CmtRankBeanResp createFromParcel(Parcel in) {
            return new CmtRankBeanResp(in);
        }

        @Override
        public CmtRankBeanResp[] newArray(int size) {
            return new CmtRankBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
