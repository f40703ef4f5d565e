/*
 * Holds three public string filter values: topic type, change and start time. It is parcelled in a
 * fixed order and converted to a flat JSONObject. SeckillFilter nests one of these under its
 * "list" key.
 */
package com.go1233.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SeckillListFilter implements Parcelable
{
  public  String topic_type;

  public  String change;

  public  String start_time;


  /**
   * Stores the three values unchanged; any of them may be null.
   */
  public SeckillListFilter(String topic_type, String change, String start_time)
  {
    this.topic_type = topic_type;
    this.change = change;
    this.start_time = start_time;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * Reads topic_type, change, start_time, the same order writeToParcel writes them.
   */
  protected SeckillListFilter(Parcel in)
  {
    this.topic_type = in.readString();
    this.change = in.readString();
    this.start_time = in.readString();
  }

  public static final Creator<SeckillListFilter> CREATOR = new Creator<SeckillListFilter>()
  {
    @Override
    public SeckillListFilter createFromParcel(Parcel source)
    {
      return new SeckillListFilter(source);
    }

    @Override
    public SeckillListFilter[] newArray(int size)
    {
      return new SeckillListFilter[size];
    }
  };

  /**
   * Keys match the field names, and a null value leaves its key out because JSONObject.put removes
   * it.
   */
  public JSONObject toJson() throws JSONException
  {
    JSONObject localItemObject = new JSONObject();
    localItemObject.put("topic_type", this.topic_type);
    localItemObject.put("change", this.change);
    localItemObject.put("start_time", this.start_time);
    return localItemObject;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.topic_type);
    dest.writeString(this.change);
    dest.writeString(this.start_time);
  }
}
