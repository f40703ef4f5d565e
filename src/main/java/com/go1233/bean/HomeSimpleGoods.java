/*
 * Parcelable summary of a goods item, with three prices, a discount, a photo, a reason, two
 * ratings and a checkbox state, all copied in one fixed field order. The parcel constructor and
 * writeToParcel must change together, because each reads or writes values in the position the
 * other expects.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeSimpleGoods implements Parcelable {
	public String goods_id;
	public String rec_id;
	/**
	 * Kept as an int so it is parcelled with writeInt and read back with readInt.
	 */
	public int storeSelect;// Store checkbox status
	public String name;
	public double market_price; // 市场价格
	public double shop_price; // 店铺价格
	public double promote_price; // 促销价格
	public String brief;
	public double discount;
	public Photo2 img;
	public String reason;

	public float useful_rank;
	public float price_rank;

	public HomeSimpleGoods() {
	}

	/**
	 * Read order follows writeToParcel, including the two trailing floats; a change on one side
	 * needs the same change on the other.
	 */
	protected HomeSimpleGoods(Parcel in) {
		goods_id = in.readString();
		rec_id = in.readString();
		storeSelect = in.readInt();
		name = in.readString();
		market_price = in.readDouble();
		shop_price = in.readDouble();
		promote_price = in.readDouble();
		brief = in.readString();
		discount = in.readDouble();
		// img may be null, because writeValue records a null marker that readValue turns back into
		// null.
		img = (Photo2) in.readValue(Photo2.class.getClassLoader());
		reason = in.readString();

		useful_rank = in.readFloat();
		price_rank = in.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goods_id);
		dest.writeString(rec_id);
		dest.writeInt(storeSelect);
		dest.writeString(name);
		dest.writeDouble(market_price);
		dest.writeDouble(shop_price);
		dest.writeDouble(promote_price);
		dest.writeString(brief);
		dest.writeDouble(discount);
		dest.writeValue(img);
		dest.writeString(reason);

		dest.writeFloat(useful_rank);
		dest.writeFloat(price_rank);
	}

	public static final Parcelable.Creator<HomeSimpleGoods> CREATOR = new Parcelable.Creator<HomeSimpleGoods>() {
		@Override
		public HomeSimpleGoods createFromParcel(Parcel in) {
			return new HomeSimpleGoods(in);
		}

		@Override
		public HomeSimpleGoods[] newArray(int size) {
			return new HomeSimpleGoods[size];
		}
	};
}
