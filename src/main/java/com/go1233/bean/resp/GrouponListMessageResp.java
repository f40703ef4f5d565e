/*
 * Describes one open group in a group-buy listing (ids, a member count, a nickname, a thumbnail
 * and share data) and carries it through a Parcel in one fixed field order.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class GrouponListMessageResp implements Parcelable {
    public int creator;
    public int group_id;
    public int new_member_num;
    public String nickname;
    public String portrait_parent_thumb;
    /**
     * Pre-filled only for the no-arg constructor; the Parcel constructor replaces it and may leave
     * it null.
     */
    public ShareBeanResp share = new ShareBeanResp();

    public GrouponListMessageResp() {
    }

    /**
     * Reads the three ints, two strings and the share object in the same order writeToParcel
     * writes them.
     */
    public GrouponListMessageResp(Parcel in) {
        creator = in.readInt();
        group_id = in.readInt();
        new_member_num = in.readInt();
        nickname = in.readString();
        portrait_parent_thumb = in.readString();
        share = (ShareBeanResp) in.readValue(ShareBeanResp.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(creator);
        dest.writeInt(group_id);
        dest.writeInt(new_member_num);
        dest.writeString(nickname);
        dest.writeString(portrait_parent_thumb);
        dest.writeValue(share);
    }

    /**
     * Lets readList rebuild these objects, for instance the elements of GrouponGoodsResp.list.
     */
    public static final Parcelable.Creator<GrouponListMessageResp> CREATOR = new Parcelable.Creator<GrouponListMessageResp>() {
        @Override
        public GrouponListMessageResp createFromParcel(Parcel in) {
            return new GrouponListMessageResp(in);
        }

        @Override
        public GrouponListMessageResp[] newArray(int size) {
            return new GrouponListMessageResp[size];
        }
    };
}
