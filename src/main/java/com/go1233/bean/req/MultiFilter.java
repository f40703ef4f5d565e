/*
 * Combines a keyword, a class string, a ShopsFilter and a GoodsFilter into one multi-filter
 * request. It serializes them to a Parcel or to nested JSON. The two nested filters are parcelled
 * with writeValue/readValue, and their JSON is produced by calling their own builders.
 */
package com.go1233.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

//class多重筛选商品
public class MultiFilter implements Parcelable
{
  private String keywords;

  private String class1;

  private ShopsFilter class_shops;

  private GoodsFilter class_goods;

  /**
   * Both nested filters are stored as given; toJson and toJsonTwo need both to be non-null.
   */
  public MultiFilter(String keywords, String class1, ShopsFilter class_shops, GoodsFilter class_goods)
  {
    this.keywords = keywords;
    this.class1 = class1;
    this.class_shops = class_shops;
    this.class_goods = class_goods;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * The nested filters are read back in the order written, shops before goods, using each class's
   * loader.
   */
  protected MultiFilter(Parcel in)
  {
    this.keywords = in.readString();
    this.class1 = in.readString();
    this.class_shops = (ShopsFilter) in.readValue(ShopsFilter.class.getClassLoader());
    this.class_goods = (GoodsFilter) in.readValue(GoodsFilter.class.getClassLoader());
  }

  public static final Creator<MultiFilter> CREATOR = new Creator<MultiFilter>()
  {
    @Override
    public MultiFilter createFromParcel(Parcel source)
    {
      return new MultiFilter(source);
    }

    @Override
    public MultiFilter[] newArray(int size)
    {
      return new MultiFilter[size];
    }
  };

  /**
   * Nests class_shops.toJson() and class_goods.toJson(), so the goods part has no "class" key.
   */
  public JSONObject toJson() throws JSONException
  {
    JSONObject localItemObject = new JSONObject();
    localItemObject.put("keywords", this.keywords);
    localItemObject.put("class", this.class1);
    localItemObject.put("class_shops", this.class_shops.toJson());
    localItemObject.put("class_goods", this.class_goods.toJson());
    return localItemObject;
  }

  /**
   * Differs from toJson only in calling class_goods.toJsonTwo(), so the nested goods object also
   * carries its "class" value.
   */
  public JSONObject toJsonTwo() throws JSONException
  {
    JSONObject localItemObject = new JSONObject();
    localItemObject.put("keywords", this.keywords);
    localItemObject.put("class", this.class1);
    localItemObject.put("class_shops", this.class_shops.toJson());
    localItemObject.put("class_goods", this.class_goods.toJsonTwo());
    return localItemObject;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.keywords);
    dest.writeString(this.class1);
    dest.writeValue(this.class_shops);
    dest.writeValue(this.class_goods);

  }
}
