/*
 * Carries the short form of a product: ids, name, three prices, brief text, discount, cover image
 * and a cart selection flag. writeToParcel and the protected Parcel constructor move the same ten
 * fields in the same order, and CREATOR calls that constructor.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品展开简单信息
 * 
 * @ClassName: SimpleGoods
 */
public class SimpleGoods implements Parcelable {
	/* *
	* @Field #goods_id商品id
	*/
	public String goods_id;
	
	/**
	 * recid
	 */
	public String rec_id;
	/* *
	* @Field #name名称
	*/
	public String name;
	/* *
	* @Field #market_price市场价
	*/
	public double market_price;
	/* *
	* @Field #shop_price商品售价
	*/
	public double shop_price;
	/* *
	* @Field #promote_price促销价格
	*/
	public double promote_price;
	/* *
	* @Field #brief简要描述
	*/
	public String brief;
	/* *
	* @Field #discount折扣
	*/
	public double discount;
	/* *
	* @Field #JsonObject img商品封面图片{ thumb	small original final}
	*/
	public Photo img;
	/**
	 * 是否选中（购物车）
	 */
	public int storeSelect;
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.goods_id);
		dest.writeString(this.rec_id);
		// storeSelect is written third, right after rec_id, not in declaration order. The
		// constructor reads it at the same position, so both sides must change together.
		dest.writeInt(this.storeSelect);
		dest.writeString(this.name);
		dest.writeDouble(this.market_price);
		dest.writeDouble(this.shop_price);
		dest.writeDouble(this.promote_price);
		dest.writeString(this.brief);
		dest.writeDouble(this.discount);
		// writeValue tags img with its type, so a null image comes back as null.
		dest.writeValue(this.img);
	}

	public SimpleGoods() {
		super();
	}

	/**
	 * Mirrors writeToParcel step for step; for example, reading storeSelect after name would put a
	 * string's bytes into an int and shift every later field.
	 */
	protected SimpleGoods(Parcel in) {
		this.goods_id = in.readString();
		this.rec_id = in.readString();
		this.storeSelect = in.readInt();
		this.name = in.readString();
		this.market_price = in.readDouble();
		this.shop_price = in.readDouble();
		this.promote_price = in.readDouble();
		this.brief = in.readString();
		this.discount = in.readDouble();
		this.img = (Photo) in.readValue(Photo.class.getClassLoader());
	}

	public static final Parcelable.Creator<SimpleGoods> CREATOR = new Parcelable.Creator<SimpleGoods>() {
		public SimpleGoods createFromParcel(Parcel source) {
			return new SimpleGoods(source);
		}

		public SimpleGoods[] newArray(int size) {
			return new SimpleGoods[size];
		}
	};
}
