/*
 * Stores goods-list filter criteria and hands them on as a Parcel or as a JSONObject. There are
 * two constructors and two JSON builders: the second of each adds class1. All seven private fields
 * are parcelled whichever constructor built the object. toJson leaves class1 out, while toJsonTwo
 * sends it under the key "class".
 */
package com.go1233.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFilter implements Parcelable
{
  private String category_id;

  private String brand_id;

  private String seller_id;

  private String supply_cat_id;

  private String sort_by;

  private String order;

  private String class1;

  /**
   * Leaves class1 null. If toJsonTwo is later called, it omits the "class" key, since
   * JSONObject.put with null removes it.
   */
  public GoodsFilter(String category_id, String brand_id, String seller_id, String supply_cat_id, String sort_by, String order)
  {
    this.category_id = category_id;
    this.brand_id = brand_id;
    this.seller_id = seller_id;
    this.supply_cat_id = supply_cat_id;
    this.sort_by = sort_by;
    this.order = order;
  }

  /**
   * class1 sits between supply_cat_id and sort_by in this parameter list. Callers must pass
   * arguments in that order, not the six-argument order plus one.
   */
  public GoodsFilter(String category_id, String brand_id, String seller_id, String supply_cat_id, String class1, String sort_by, String order)
  {
    this.category_id = category_id;
    this.brand_id = brand_id;
    this.seller_id = seller_id;
    this.supply_cat_id = supply_cat_id;
    this.class1 = class1;
    this.sort_by = sort_by;
    this.order = order;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * Order is category, brand, seller, supply category, class1, sort_by, order, matching
   * writeToParcel.
   */
  protected GoodsFilter(Parcel in)
  {
    category_id = in.readString();
    brand_id = in.readString();
    seller_id = in.readString();
    supply_cat_id = in.readString();
    class1 = in.readString();
    sort_by = in.readString();
    order = in.readString();
  }

  public static final Parcelable.Creator<GoodsFilter> CREATOR = new Parcelable.Creator<GoodsFilter>()
  {
    @Override
    public GoodsFilter createFromParcel(Parcel source)
    {
      return new GoodsFilter(source);
    }

    @Override
    public GoodsFilter[] newArray(int size)
    {
      return new GoodsFilter[size];
    }
  };

  /**
   * For example, new GoodsFilter("3", null, null, null, "price_asc", "desc").toJson() yields only
   * category_id, sort_by and order, because null values are dropped.
   */
  public JSONObject toJson() throws JSONException
  {
    JSONObject localItemObject = new JSONObject();
    localItemObject.put("category_id", this.category_id);
    localItemObject.put("brand_id", this.brand_id);
    localItemObject.put("seller_id", this.seller_id);
    localItemObject.put("supply_cat_id", this.supply_cat_id);
    localItemObject.put("sort_by", this.sort_by);
    localItemObject.put("order", this.order);
    return localItemObject;
  }

  /**
   * Same as toJson plus class1, emitted under the key "class".
   */
  public JSONObject toJsonTwo() throws JSONException
  {
    JSONObject localItemObject = new JSONObject();
    localItemObject.put("category_id", this.category_id);
    localItemObject.put("brand_id", this.brand_id);
    localItemObject.put("seller_id", this.seller_id);
    localItemObject.put("supply_cat_id", this.supply_cat_id);
    localItemObject.put("class", this.class1);
    localItemObject.put("sort_by", this.sort_by);
    localItemObject.put("order", this.order);
    return localItemObject;
  }

  /**
   * class1 is written fifth even when it is null, so the reader's positions stay fixed.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.category_id);
    dest.writeString(this.brand_id);
    dest.writeString(this.seller_id);
    dest.writeString(this.supply_cat_id);
    dest.writeString(this.class1);
    dest.writeString(this.sort_by);
    dest.writeString(this.order);
  }
}
