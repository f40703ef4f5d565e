/*
 * Parcelable model of a growth plan item, with ids, text fields, a participant count, a photo, an
 * application status code and an image resource id, all written and read in one fixed order.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GrowPlan implements Parcelable {
	public String plan_id;
	public int rec_id;
	public String age;
	public String category;
	public String title;
	public String brief;
	public int joinnum;
	public Photo img;
	public int apply_status;
	// 0 // 成长计划(不包裹)
	// 1 // 咨询计划包裹
	// 2 // 已报名成长计划
	// 3 // 已报名的咨询计划包裹
	// 4 // 育儿建议

	/**
	 * the resId of random image
	 */
	public int randImgres;

	public GrowPlan() {
	}

	/**
	 * Reads in the exact order that writeToParcel writes; randImgres is parcelled too, so the
	 * image id set on an item survives the trip.
	 */
	protected GrowPlan(Parcel in) {
		plan_id = in.readString();
		rec_id = in.readInt();
		age = in.readString();
		category = in.readString();
		title = in.readString();
		brief = in.readString();
		joinnum = in.readInt();
		// readValue reads back the type tag that writeValue stored, which also lets img be null;
		// the Photo class loader is used to resolve the Photo class.
		img = (Photo) in.readValue(Photo.class.getClassLoader());
		apply_status = in.readInt();
		randImgres = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(plan_id);
		dest.writeInt(rec_id);
		dest.writeString(age);
		dest.writeString(category);
		dest.writeString(title);
		dest.writeString(brief);
		dest.writeInt(joinnum);
		dest.writeValue(img);
		dest.writeInt(apply_status);
		dest.writeInt(randImgres);
	}

	/**
	 * The Android runtime finds this field by name through reflection, so the compiler sees no
	 * direct use of it.
	 */
	@SuppressWarnings("unused")
	public static final Parcelable.Creator<GrowPlan> CREATOR = new Parcelable.Creator<GrowPlan>() {
		@Override
		public GrowPlan createFromParcel(Parcel in) {
			return new GrowPlan(in);
		}

		@Override
		public GrowPlan[] newArray(int size) {
			return new GrowPlan[size];
		}
	};
}
