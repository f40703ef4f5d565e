/*
 * Parcelable task within a growth plan: id, description, an optional image list and an optional
 * video.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GrowPlanTask implements Parcelable {
	public int task_id;
	public String description;
	public ArrayList<IMG> img_list;
	public Video video;

	public GrowPlanTask() {
	}

	protected GrowPlanTask(Parcel in) {
		task_id = in.readInt();
		description = in.readString();
		// A leading presence byte tells a null list apart from an empty one, so null survives the
		// round trip; 0x01 means a list follows.
		if (in.readByte() == 0x01) {
			img_list = new ArrayList<IMG>();
			in.readList(img_list, IMG.class.getClassLoader());
		} else {
			img_list = null;
		}
		// The video goes through readValue, so a null video is restored as null.
		video = (Video) in.readValue(Video.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(task_id);
		dest.writeString(description);
		// The flag must be written before the list, in the same position where the parcel
		// constructor reads it.
		if (img_list == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(img_list);
		}
		dest.writeValue(video);
	}

	public static final Parcelable.Creator<GrowPlanTask> CREATOR = new Parcelable.Creator<GrowPlanTask>() {
		@Override
		public GrowPlanTask createFromParcel(Parcel in) {
			return new GrowPlanTask(in);
		}

		@Override
		public GrowPlanTask[] newArray(int size) {
			return new GrowPlanTask[size];
		}
	};
}
