/*
 * Parcelable holder for one stock entry of a product: serial, stock count, price strings and a
 * string map of ids, written and read field by field in one fixed order.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class GoodsStockMap implements Parcelable {
	public String product_sn;
	public int stock;
	public String shop_price; // 以小数形式返回的价格, 0.00
	public String commision; // 返利. 00.00
	public String market_price;
	public HashMap<String, String> id_list;

	public GoodsStockMap() {
		// Freshly built objects start with an empty map rather than null.
		id_list = new HashMap<String, String>();
	}

	/**
	 * Reads must follow the order used in writeToParcel exactly; moving one line misaligns every
	 * field after it.
	 */
	protected GoodsStockMap(Parcel in) {
		product_sn = in.readString();
		stock = in.readInt();
		shop_price = in.readString();
		commision = in.readString();
		market_price = in.readString();
		// The map is rebuilt from the entries that writeMap wrote, using the given class loader
		// for its values.
		id_list = in.readHashMap(HashMap.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(product_sn);
		dest.writeInt(stock);
		dest.writeString(shop_price);
		dest.writeString(commision);
		dest.writeString(market_price);
		dest.writeMap(id_list);
	}

	public static final Parcelable.Creator<GoodsStockMap> CREATOR = new Parcelable.Creator<GoodsStockMap>() {
		@Override
		public GoodsStockMap createFromParcel(Parcel in) {
			return new GoodsStockMap(in);
		}

		@Override
		public GoodsStockMap[] newArray(int size) {
			return new GoodsStockMap[size];
		}
	};
}
