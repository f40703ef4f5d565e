/*
 * Holds four integer counters and supports Parcel transfer, writing and reading them as four ints
 * in one fixed order.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBeanResp implements Parcelable {
    public int module_id;
    public int count;
    public int messageCount; //消息角标数状态
    public int settingsCount; //设置角标数状态

    /**
     * For building an instance directly, with all four counters starting at 0.
     */
    public MessageBeanResp() {
    }

    /**
     * Reads follow the writeToParcel order module_id, count, messageCount, settingsCount.
     * Reordering either side would shift values into the wrong fields, because all four are ints
     * and no error would show.
     */
    protected MessageBeanResp(Parcel in) {
        module_id = in.readInt();
        count = in.readInt();
        messageCount = in.readInt();
        settingsCount = in.readInt();
    }

    public static final Creator<MessageBeanResp> CREATOR = new Creator<MessageBeanResp>() {
        @Override
        public MessageBeanResp createFromParcel(Parcel in) {
            return new MessageBeanResp(in);
        }

        @Override
        public MessageBeanResp[] newArray(int size) {
            return new MessageBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(module_id);
        dest.writeInt(count);
        dest.writeInt(messageCount);
        dest.writeInt(settingsCount);
    }
}
