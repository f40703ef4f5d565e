/*
 * Parcelable record of one area.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 区域的相关实体信息
 */
public class AreaInfo implements Parcelable {
    /**
     * 如果是level=4的区域：null; 如果是level=5的区域：子类code
     */
    private String isLeaf;
    /**
     * 邮编
     */
    private String post;

    /**
     * 区域code
     */
    public String divisionCode;
    /**
     * Kept as an int rather than a boolean and carried through the parcel with writeInt and
     * readInt.
     */
    public int isCheck;
    /**
     * 区域名称
     */
    public String divisionName;

    /**
     * Builds through the implicit no-arg constructor and sets the fields directly, reading them in
     * exactly the order writeToParcel wrote them: isLeaf, post, divisionCode, divisionName, then
     * isCheck.
     */
    public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {


        public AreaInfo createFromParcel(Parcel source) {
            AreaInfo provinceInfo = new AreaInfo();
            provinceInfo.isLeaf = source.readString();
            provinceInfo.post = source.readString();
            provinceInfo.divisionCode = source.readString();
            provinceInfo.divisionName = source.readString();
            provinceInfo.isCheck = source.readInt();
            return provinceInfo;
        }

        public AreaInfo[] newArray(int size) {
            return new AreaInfo[size];
        }
    };


    public int describeContents() {
        return 0;
    }


    /**
     * Changing this order, or adding a field here only, makes createFromParcel read values into
     * the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isLeaf);
        dest.writeString(this.post);
        dest.writeString(this.divisionCode);
        dest.writeString(this.divisionName);
        dest.writeInt(this.isCheck);

    }

}
