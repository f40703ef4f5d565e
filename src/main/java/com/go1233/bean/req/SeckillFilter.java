/*
 * Builds a request made of an act string plus a nested SeckillListFilter. It is parcelled via
 * writeValue/readValue for the nested part and turned into JSON with the nested filter under
 * "list".
 */
package com.go1233.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SeckillFilter implements Parcelable
{
  private String act;

  private SeckillListFilter list;

  /**
   * The last three arguments are passed straight into the nested SeckillListFilter, so list is
   * never null after this constructor.
   */
  public SeckillFilter(String act, String topic_type, String change, String start_time)
  {
    this.act = act;
    this.list = new SeckillListFilter(topic_type, change, start_time);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * The nested filter is restored with SeckillListFilter's class loader, in the same position
   * writeToParcel wrote it.
   */
  protected SeckillFilter(Parcel in)
  {
    this.act = in.readString();
    this.list = (SeckillListFilter) in.readValue(SeckillListFilter.class.getClassLoader());
  }

  public static final Creator<SeckillFilter> CREATOR = new Creator<SeckillFilter>()
  {
    @Override
    public SeckillFilter createFromParcel(Parcel source)
    {
      return new SeckillFilter(source);
    }

    @Override
    public SeckillFilter[] newArray(int size)
    {
      return new SeckillFilter[size];
    }
  };

  /**
   * For example, act "x" with arguments "1", "0", "10" gives
   * {"act":"x","list":{"topic_type":"1","change":"0","start_time":"10"}}.
   */
  public JSONObject toJson() throws JSONException
  {
    JSONObject localItemObject = new JSONObject();
    localItemObject.put("act", this.act);
    localItemObject.put("list", this.list.toJson());
    return localItemObject;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.act);
    dest.writeValue(this.list);
  }
}
