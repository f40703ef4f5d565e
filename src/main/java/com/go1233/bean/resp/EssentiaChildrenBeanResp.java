/*
 * Moves one sub-class of a must-have category across a Parcel as four strings. Its CREATOR is also
 * used by EssentiaBeanResp to rebuild its children list, so a change to the field order here
 * affects every parcelled category.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-class of a must-have category: its name and logo. description is searched to list its
 * goods; keyword joins the category's search.
 */
public class EssentiaChildrenBeanResp implements Parcelable {
    public String name;
    public String logo;
    public String description;
    public String keyword;

    public EssentiaChildrenBeanResp() {
    }

    protected EssentiaChildrenBeanResp(Parcel in) {
        // The reads must follow the exact order of the writes in writeToParcel: name, logo,
        // description, keyword. Swapping two of them would put one field's text into another
        // without any error.
        name = in.readString();
        logo = in.readString();
        description = in.readString();
        keyword = in.readString();
    }

    public static final Creator<EssentiaChildrenBeanResp> CREATOR = new Creator<EssentiaChildrenBeanResp>() {
        @Override
        public EssentiaChildrenBeanResp createFromParcel(Parcel in) {
            return new EssentiaChildrenBeanResp(in);
        }

        @Override
        public EssentiaChildrenBeanResp[] newArray(int size) {
            return new EssentiaChildrenBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(description);
        dest.writeString(keyword);
    }
}
