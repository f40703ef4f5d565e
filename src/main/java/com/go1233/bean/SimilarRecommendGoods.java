/*
 * Carries one recommended product's ID, name, thumbnail and two price strings between Android
 * components by flattening them into a Parcel. The Parcel constructor and writeToParcel must
 * handle the same five fields in the same order: int ID first, then four strings.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SimilarRecommendGoods implements Parcelable
{
  public int goods_id;
  public String goods_name;
  public String goods_thumb;
  public String market_price;
  public String shop_price;

  public SimilarRecommendGoods()
  {
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them. Reordering either side shifts
   * every later value into the wrong field.
   */
  protected SimilarRecommendGoods(Parcel in)
  {
    this.goods_id = in.readInt();
    this.goods_name = in.readString();
    this.goods_thumb = in.readString();
    this.market_price = in.readString();
    this.shop_price = in.readString();
  }

  /**
   * Lets Android rebuild instances from a Parcel through the protected constructor; newArray only
   * allocates an empty array.
   */
  public static final Creator<SimilarRecommendGoods> CREATOR = new Creator<SimilarRecommendGoods>()
  {
    @Override
    public SimilarRecommendGoods createFromParcel(Parcel source)
    {
      return new SimilarRecommendGoods(source);
    }

    @Override
    public SimilarRecommendGoods[] newArray(int size)
    {
      return new SimilarRecommendGoods[size];
    }
  };

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * The two prices stay strings here, so no number formatting is applied when parcelling.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.goods_id);
    dest.writeString(this.goods_name);
    dest.writeString(this.goods_thumb);
    dest.writeString(this.market_price);
    dest.writeString(this.shop_price);
  }
}
