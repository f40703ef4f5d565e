/*
 * Course list entry that can be passed between screens as a Parcelable, carrying its counts and a
 * picture resource along with the text fields.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course in a course list. randImgRes is not from the server: the list Biz picks a picture
 * resource for it.
 */
public class CourseInfo implements Parcelable {
    public String id;
    public String title;
    public String description;
    public int pageviews;
    public int praise_count;
    /**
     * Defaults to 0 until a resource is assigned.
     */
    public int randImgRes;

    public CourseInfo() {
    }

    /**
     * Reads the strings and then the ints in the order writeToParcel writes them, so randImgRes,
     * set on the client, survives the trip too.
     */
    protected CourseInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        pageviews = in.readInt();
        praise_count = in.readInt();
        randImgRes = in.readInt();
    }

    /**
     * Android rebuilds a CourseInfo from a Parcel through this CREATOR.
     */
    public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel in) {
            return new CourseInfo(in);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(pageviews);
        dest.writeInt(praise_count);
        dest.writeInt(randImgRes);
    }
}
