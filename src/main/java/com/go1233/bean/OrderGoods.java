/*
 * Holds one product line of an order: id, name, attributes, quantity, subtotal, cover image and,
 * when present, its review. writeToParcel and the protected Parcel constructor handle the same
 * seven fields in the same order, and CREATOR calls that constructor.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单商品
 * 
 * @ClassName: OrderGoods
 */
public class OrderGoods implements Parcelable {
	/* *
	* @Field #goods_id商品ID
	*/
	public String goods_id;
	/* *
	* @Field #name名称
	*/
	public String name;
	/* *
	* @Field #goods_attr商品属性
	*/
	public String goods_attr;
	/* *
	* @Field #goods_number数量
	*/
	public int goods_number;
	/* *
	* @Field #subtotal单件商品总价格
	*/
	public double subtotal;
	/* *
	* @Field #JsonObject img 商品封面主图{ thumb small original final}
	*/
	public Photo img;
	/* *
	* @Field #JsonObject comment商品评论对象1对1(订单已完成且评论过则有这个字段)
	*/
	public GoodsComment comment;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.goods_id);
		dest.writeString(this.name);
		dest.writeString(this.goods_attr);
		dest.writeInt(this.goods_number);
		dest.writeDouble(this.subtotal);
		// writeValue tags each value with its type, so a null img or comment comes back as null
		// rather than failing.
		dest.writeValue(this.img);
		dest.writeValue(this.comment);
	}

	public OrderGoods() {
		super();
	}

	/**
	 * Reads in writeToParcel's order; a field added to one side must be added at the same position
	 * on the other.
	 */
	protected OrderGoods(Parcel in) {
		this.goods_id = in.readString();
		this.name = in.readString();
		this.goods_attr = in.readString();
		this.goods_number = in.readInt();
		this.subtotal = in.readDouble();
		this.img = (Photo) in.readValue(Photo.class.getClassLoader());
		// GoodsComment is Parcelable, so readValue rebuilds it through its CREATOR using this
		// class loader.
		this.comment = (GoodsComment) in.readValue(GoodsComment.class.getClassLoader());
	}

	public static final Parcelable.Creator<OrderGoods> CREATOR = new Parcelable.Creator<OrderGoods>() {
		public OrderGoods createFromParcel(Parcel source) {
			return new OrderGoods(source);
		}

		public OrderGoods[] newArray(int size) {
			return new OrderGoods[size];
		}
	};
}
