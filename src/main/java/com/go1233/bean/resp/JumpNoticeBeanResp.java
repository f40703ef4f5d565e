/*
 * Carries two strings, jump_url and desplay_url, and supports Parcel transfer.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class JumpNoticeBeanResp implements Parcelable {
    public String jump_url;
    public String desplay_url;

    public static final Creator<JumpNoticeBeanResp> CREATOR = new Creator<JumpNoticeBeanResp>() {
        @Override
        public JumpNoticeBeanResp createFromParcel(Parcel in) {
            return new JumpNoticeBeanResp(in);
        }

        @Override
        public JumpNoticeBeanResp[] newArray(int size) {
            return new JumpNoticeBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel fields are read by position, so this write order must match the constructor's
        // read order. Swapping one side would silently exchange the two values.
        dest.writeString(jump_url);
        dest.writeString(desplay_url);
    }

    protected JumpNoticeBeanResp(Parcel in) {
        jump_url = in.readString();
        desplay_url = in.readString();
    }
}
