/*
 * Holds one nearby listing (string fields, a Photo2 title image, int flags, two long date fields
 * and a list of IMG) and carries it across Android Parcel. writeToParcel and the Parcel
 * constructor must stay in lockstep, with each field written and read in the same order and type.
 * Adding or moving a field on one side alone shifts every later read. The list is preceded by a
 * presence byte, so null comes back as null and an empty list comes back empty.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NearRecord implements Parcelable {

    public NearRecord() {
        // A freshly built record starts with an empty image list; only a record read from a Parcel
        // whose flag byte was 0x00 has null content_images.
        content_images = new ArrayList<IMG>();
    }

    protected NearRecord(Parcel in) {
        id = in.readString();
        rec_id = in.readString();
        title = in.readString();
        address = in.readString();
        telephone = in.readString();
        location = in.readString();
        // readValue matches writeValue, which tags the value's type in the stream, so a null
        // title_img is stored and restored as null. The Photo2 class loader is passed so the
        // stored class can be resolved.
        title_img = (Photo2) in.readValue(Photo2.class.getClassLoader());
        url = in.readString();
        is_recommend = in.readInt();
        nearby_type = in.readInt();
        homepage = in.readString();
        apply_status = in.readInt();
        // date_added and date_expired are written with writeLong and must be read with readLong;
        // reading either as an int would misalign every field after it.
        date_added = in.readLong();
        date_expired = in.readLong();
        content = in.readString();
        // For example, a two-item list writes 0x01 followed by the list, and this branch rebuilds
        // both items. A null list writes 0x00, and the reader skips the list entirely.
        if (in.readByte() == 0x01) {
            content_images = new ArrayList<IMG>();
            in.readList(content_images, IMG.class.getClassLoader());
        } else {
            content_images = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(rec_id);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(telephone);
        dest.writeString(location);
        dest.writeValue(title_img);
        dest.writeString(url);
        dest.writeInt(is_recommend);
        dest.writeInt(nearby_type);
        dest.writeString(homepage);
        dest.writeInt(apply_status);
        dest.writeLong(date_added);
        dest.writeLong(date_expired);
        dest.writeString(content);
        if (content_images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(content_images);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework looks up CREATOR by name to rebuild a NearRecord; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<NearRecord> CREATOR = new Parcelable.Creator<NearRecord>() {
        @Override
        public NearRecord createFromParcel(Parcel in) {
            return new NearRecord(in);
        }

        @Override
        public NearRecord[] newArray(int size) {
            return new NearRecord[size];
        }
    };

    public String id;
    public String rec_id;
    public String title;
    public String address;
    public String telephone;
    public String location;
    public Photo2 title_img;
    public String url;
    public int is_recommend;
    public int nearby_type;
    public String homepage;
    public int apply_status;
    public long date_added;
    public long date_expired;
    public String content;
    public ArrayList<IMG> content_images;

}
