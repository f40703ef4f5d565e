/*
 * Carries one product review: the product id, the chosen attributes, the text and a Rank of star
 * scores. It can go through a Parcel, using writeToParcel and the protected constructor behind
 * CREATOR. toJson turns it into a JSONObject with the rank's own JSON nested inside.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 
* @ClassName: GoodsComment 
*/
public class GoodsComment implements Parcelable {

	/* *
	* @Field #goods_id商品id
	*/
	public String goods_id;
	/* *
	* @Field #goods_attr商品属性（中间用逗号间隔开：childSaleAttr属性值名称）
	*/
	public String goods_attr;
	/* *
	* @Field #content评论内容
	*/
	public String content;
	/* *
	* @Field #rank商品评星JSONObject {good_rank, service_rank, logistics_rank}，0-5颗星
	*/
	public Rank rank;

	
	public GoodsComment() {
		super();
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later value.
	 */
	protected GoodsComment(Parcel in) {
		this.goods_id = in.readString();
		this.goods_attr = in.readString();
		this.content = in.readString();
		// Rank is Serializable rather than Parcelable, so writeValue stores it as a serialized
		// object and readValue restores it.
		this.rank = (Rank) in.readValue(Rank.class.getClassLoader());
	}
	@Override
	public int describeContents() {
		return 0;
	}
	 /**
	  * rank must be set, since its toJson is called without a check. A null string field is simply
	  * left out, because JSONObject.put with a null value removes the key.
	  */
	 public JSONObject toJson() throws JSONException{
		 JSONObject json = new JSONObject();
		 json.put("goods_id", goods_id);
		 json.put("goods_attr", goods_attr);
		 json.put("content", content);
		 json.put("rank", rank.toJson());
		 return json;
		 
	 }
	 
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.goods_id);
		dest.writeString(this.goods_attr);
		dest.writeString(this.content);
		dest.writeValue(this.rank);
	}

	public static final Creator<GoodsComment> CREATOR = new Creator<GoodsComment>() {
		public GoodsComment createFromParcel(Parcel source) {
			return new GoodsComment(source);
		}

		public GoodsComment[] newArray(int size) {
			return new GoodsComment[size];
		}
	};
}
