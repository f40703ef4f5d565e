/*
 * Describes one package product in detail: ids, seller, prices, stock and sales counters,
 * promotion dates, and four lists of cover images, pictures, attributes and specifications.
 * writeToParcel flattens the scalar fields first and then each list behind a presence byte. The
 * Parcel constructor reads them back in the same order, and CREATOR delegates to it. The
 * no-argument constructor starts with all four lists empty, while a copy read from a Parcel keeps
 * null for any list that was null when written.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 套餐商品详情
 * 
 * @ClassName: GoodsDetail
 */
public class GoodsDetail implements Parcelable{
	/* *
	* @Field #id方案ID
	*/
	public String id;
	public String cat_id;
	/* *
	* @Field #seller商家信息
	*/
	public Seller seller;
	/* *
	* @Field #collected收藏数量
	*/
	public int collected;
	/* *
	* @Field #goods_sn商品货号
	*/
	public String goods_sn;
	/* *
	* @Field #goods_name商品名称
	*/
	public String goods_name;
	/* *
	* @Field #market_price市场价
	*/
	public double market_price;
	/* *
	* @Field #shop_price本店价格
	*/
	public double shop_price;
	/* *
	* @Field #integral积分
	*/
	public int integral;
	/* *
	* @Field #pictures套餐图片列表（中间用逗号隔开，默认用封面主图）
	*/
	public ArrayList<Photo> pictures;
	/* *
	* @Field #properties商品信息
	*/
	public ArrayList<GoodsAttr> properties;
	/* *
	* @Field #specification商品规格
	*/
	public ArrayList<GoodsSpec> specification;
	/* *
	* @Field #click_count商品点击数
	*/
	public int click_count;
	/* *
	* @Field #brand_id品牌ID
	*/
	public String brand_id;
	/* *
	* @Field #goods_number剩余数量
	*/
	public int goods_number;
	/* *
	* @Field #discount折扣
	*/
	public double discount;
	/* *
	* @Field #goods_weight重量
	*/
	public String goods_weight;
	/* *
	* @Field #is_shipping是否包邮
	*/
	public int is_shipping;
	/* *
	* @Field #promote_price优惠价格
	*/
	public double promote_price;
	/* *
	* @Field #sales_volume销量
	*/
	public int sales_volume;
	/* *
	* @Field #promote_start_date活动开始时间
	*/
	public String promote_start_date;
	/* *
	* @Field #promote_end_date活动结束时间
	*/
	public String promote_end_date;
	/* *
	* @Field #img套餐内商品的封面主图
	*/
	public ArrayList<Photo> img=new ArrayList<>();
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.cat_id);
		// Seller is Serializable, so writeValue stores it as a serialized object, and a null
		// seller is kept as null.
		dest.writeValue(this.seller);
		dest.writeInt(this.collected);
		dest.writeString(this.goods_sn);
		dest.writeString(this.goods_name);
		dest.writeDouble(this.market_price);
		dest.writeDouble(this.shop_price);
		dest.writeInt(this.integral);
		dest.writeInt(this.click_count);
		dest.writeString(this.brand_id);
		dest.writeInt(this.goods_number);
		dest.writeDouble(this.discount);
		dest.writeString(this.goods_weight);
		dest.writeDouble(this.promote_price);
		dest.writeInt(this.sales_volume);
		dest.writeString(this.promote_start_date);
		dest.writeString(this.promote_end_date);
		// is_shipping is written here, after the promotion dates, not where it is declared; the
		// reader must read it at this same position.
		dest.writeInt(this.is_shipping);
		// Each list goes out as a marker byte, 0 for null and 1 for present, followed by the list
		// only when present, so null and empty stay distinct after the round trip.
		if(img == null){
		    dest.writeByte((byte) 0);
		}else{
		    dest.writeByte((byte) 1);
		    // writeList writes the size and then each element through writeValue, so each element
		    // type must be one that writeValue supports.
		    dest.writeList(this.img);
		}
		if(pictures == null){
		    dest.writeByte((byte) 0);
		}else{
		    dest.writeByte((byte) 1);
		    dest.writeList(this.pictures);
		}
		
		if(properties == null){
		    dest.writeByte((byte) 0);
		}else{
		    dest.writeByte((byte) 1);
		    dest.writeList(this.properties);
		}
		if(specification == null){
		    dest.writeByte((byte) 0);
		}else{
		    dest.writeByte((byte) 1);
            dest.writeList(this.specification);
		}
	}

	/**
	 * Starts pictures, properties and specification empty; img is already empty from its field
	 * initializer, so a new object begins with no null list.
	 */
	public GoodsDetail() {
		super();
		pictures = new ArrayList<>();
		properties = new ArrayList<>();
		specification = new ArrayList<GoodsSpec>();
	}

	/**
	 * Reads the scalar fields in the order writeToParcel writes them, then img, pictures,
	 * properties and specification, each behind its marker byte.
	 */
	protected GoodsDetail(Parcel in) {
		this.id = in.readString();
		this.cat_id = in.readString();
		this.seller = (Seller) in.readValue(Seller.class.getClassLoader());
		this.collected = in.readInt();
		this.goods_sn = in.readString();
		this.goods_name = in.readString();
		this.market_price = in.readDouble();
		this.shop_price = in.readDouble();
		this.integral = in.readInt();
		this.click_count = in.readInt();
		this.brand_id = in.readString();
		this.goods_number = in.readInt();
		this.discount = in.readDouble();
		this.goods_weight = in.readString();
		this.promote_price = in.readDouble();
		this.sales_volume = in.readInt();
		this.promote_start_date = in.readString();
		this.promote_end_date = in.readString();
		this.is_shipping = in.readInt();
		// Only a marker of exactly 1 reads a list. A 0 sets img to null, so an object written with
		// img null comes back with img null, not an empty list.
		byte img_field =in.readByte();
		if(img_field == 1){
		    this.img = new ArrayList<Photo>();
	         in.readList(this.img, Photo.class.getClassLoader());
		}else{
		    this.img = null;
		}
		byte pictures_field =in.readByte();
		if(pictures_field == 1){
		    this.pictures = new ArrayList<Photo>();
		    in.readList(this.pictures, Photo.class.getClassLoader());
		}else{
		    this.pictures = null;
		}
		byte properties_field =in.readByte();
		if(properties_field == 1){
		    this.properties = new ArrayList<GoodsAttr>();
	        in.readList(this.properties, GoodsAttr.class.getClassLoader());
		}else{
		    this.properties = null;
		}
		byte specification_field =in.readByte();
		if(specification_field == 1){
		    this.specification = new ArrayList<GoodsSpec>();
            in.readList(this.specification, GoodsSpec.class.getClassLoader());
		}else{
		    this.specification = null;
		}
		
	}

	public static final Parcelable.Creator<GoodsDetail> CREATOR = new Parcelable.Creator<GoodsDetail>() {
		public GoodsDetail createFromParcel(Parcel source) {
			return new GoodsDetail(source);
		}

		public GoodsDetail[] newArray(int size) {
			return new GoodsDetail[size];
		}
	};
}
