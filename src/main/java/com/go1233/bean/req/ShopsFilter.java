/*
 * Holds the shop part of a multi search, passes it between screens as a Parcelable and turns it
 * into the JSON object that a request sends. The three fields are private and are set only by the
 * constructors, so the filter has no way to change once it is built.
 */
package com.go1233.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop part of a multi search: the searching user's uid (empty when nobody is logged in),
 * then the sort field and order, sent like GoodsFilter's.
 */
public class ShopsFilter implements Parcelable
{
  private String uid;

  private String sort_by;

  private String order;

  public ShopsFilter(String uid, String sort_by, String order)
  {
    this.uid = uid;
    this.sort_by = sort_by;
    this.order = order;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * Reads uid, sort_by and order in the order in which writeToParcel writes them.
   */
  protected ShopsFilter(Parcel in)
  {
    uid = in.readString();
    sort_by = in.readString();
    order = in.readString();
  }

  public static final Creator<ShopsFilter> CREATOR = new Creator<ShopsFilter>()
  {
    @Override
    public ShopsFilter createFromParcel(Parcel source)
    {
      return new ShopsFilter(source);
    }

    @Override
    public ShopsFilter[] newArray(int size)
    {
      return new ShopsFilter[size];
    }
  };

  public JSONObject toJson() throws JSONException
  {
    JSONObject localItemObject = new JSONObject();
    // A null uid leaves the key out instead of sending null, because JSONObject.put drops null
    // values.
    localItemObject.put("uid", this.uid);
    localItemObject.put("sort_by", this.sort_by);
    localItemObject.put("order", this.order);
    return localItemObject;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.uid);
    dest.writeString(this.sort_by);
    dest.writeString(this.order);
  }
}
