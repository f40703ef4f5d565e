/*
 * Parcelable value for one selectable option: image id, id, label, raw and formatted price, and a
 * selection flag, flattened to a parcel in a fixed field order.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsValue implements Parcelable {
	public int img_id;
	public int id;
	public String label;
	public String price; // 原始价格
	public String format_price; // 格式化后价格
	public int selected; // 是否被选中

	public GoodsValue() {

	}

	/**
	 * The field order here must match writeToParcel one for one, because a parcel carries values
	 * with no field names.
	 */
	protected GoodsValue(Parcel in) {
		img_id = in.readInt();
		id = in.readInt();
		label = in.readString();
		price = in.readString();
		format_price = in.readString();
		selected = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(img_id);
		dest.writeInt(id);
		dest.writeString(label);
		dest.writeString(price);
		dest.writeString(format_price);
		dest.writeInt(selected);
	}

	public static final Parcelable.Creator<GoodsValue> CREATOR = new Parcelable.Creator<GoodsValue>() {
		@Override
		public GoodsValue createFromParcel(Parcel in) {
			return new GoodsValue(in);
		}

		@Override
		public GoodsValue[] newArray(int size) {
			return new GoodsValue[size];
		}
	};
}
