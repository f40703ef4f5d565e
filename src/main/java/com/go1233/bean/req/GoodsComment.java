/*
 * Holds a product review (image array, record and goods IDs, attributes, text and a Rank). It is
 * parcelled through the Parcel constructor and writeToParcel, or built into a JSONObject by
 * toJson. The image JSONArray travels through the Parcel as text. The Rank is written with
 * writeValue and read back with readValue in the final position.
 */
package com.go1233.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.resp.Rank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsComment implements Parcelable
{
  public JSONArray img_arr;
  public String og_rec_id;
  public String goods_id;
  public String goods_attr;
  public String content;

  public Rank rank;


  /**
   * Starts with a fresh Rank and an empty image array, so toJson works on a newly built comment.
   */
  public GoodsComment()
  {
    rank = new Rank();
    img_arr=new JSONArray();
  }

  protected GoodsComment(Parcel in)
  {
    // The image array comes first because writeToParcel writes it first. A null string restores
    // null.
    String imgJson = in.readString();
    try
    {
      img_arr = imgJson == null ? null : new JSONArray(imgJson);
    }
    catch (JSONException e)
    {
      // Unparseable text gives an empty array rather than null, unlike the null-string case above.
      img_arr = new JSONArray();
    }
    og_rec_id = in.readString();
    goods_id = in.readString();
    goods_attr = in.readString();
    content = in.readString();
    // Read last with Rank's class loader, matching the final writeValue.
    rank = (Rank) in.readValue(Rank.class.getClassLoader());
  }

  public static final Creator<GoodsComment> CREATOR = new Creator<GoodsComment>()
  {
    @Override
    public GoodsComment createFromParcel(Parcel in)
    {
      return new GoodsComment(in);
    }

    @Override
    public GoodsComment[] newArray(int size)
    {
      return new GoodsComment[size];
    }
  };

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i)
  {
    parcel.writeString(img_arr == null ? null : img_arr.toString());
    parcel.writeString(og_rec_id);
    parcel.writeString(goods_id);
    parcel.writeString(goods_attr);
    parcel.writeString(content);
    parcel.writeValue(rank);
  }

  public JSONObject toJson() throws JSONException
  {
    JSONObject localItemObject = new JSONObject();
    localItemObject.put("img_arr", this.img_arr);
    localItemObject.put("og_rec_id", this.og_rec_id);
    localItemObject.put("goods_id", this.goods_id);
    localItemObject.put("goods_attr", this.goods_attr);
    localItemObject.put("content", this.content);
    // rank must be non-null here; its own toJson output is nested under "rank".
    localItemObject.put("rank", this.rank.toJson());
    return localItemObject;
  }
}
