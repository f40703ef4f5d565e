/*
 * Holds one order line: IDs, name, attributes, quantity, prices, an image, a review, a refund
 * status and an exchange value. It also has fields for review images. The Parcel constructor and
 * writeToParcel carry twelve of those fields in a fixed order. imgSize, bitmapPath, widths and
 * heights are neither written nor read.
 */
package com.go1233.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.resp.PhotoBeanResp;

public class OrderGoods implements Parcelable
{

  public String ref_id;
  public String rec_id;
  public String goods_id;
  public String name;
  public String goods_attr;
  public int goods_number;
  public double subtotal;
  public double goods_price;

  public PhotoBeanResp img;
  public GoodsComment comment;
  public int refund_status;

  // 兑换商品 保存积分
  public String exchange_integral;

  //商品评论图片
  public int imgSize;
  public String[] bitmapPath;
  public int[] widths;
  public int[] heights;

  /**
   * Preallocates three arrays of length five and sets the count to zero.
   */
  public OrderGoods()
  {
    imgSize = 0;
    bitmapPath = new String[5];
    widths = new int[5];
    heights = new int[5];
  }

  /**
   * This constructor does not create the three arrays, so instances rebuilt from a Parcel have
   * them null and imgSize 0.
   */
  protected OrderGoods(Parcel in)
  {
    ref_id = in.readString();
    rec_id = in.readString();
    goods_id = in.readString();
    name = in.readString();
    goods_attr = in.readString();
    goods_number = in.readInt();
    subtotal = in.readDouble();
    goods_price = in.readDouble();
    // img and comment are read with readValue using their own class loaders. Each comes back null
    // if null was written.
    img = (PhotoBeanResp) in.readValue(PhotoBeanResp.class.getClassLoader());
    comment = (GoodsComment) in.readValue(GoodsComment.class.getClassLoader());
    refund_status = in.readInt();
    exchange_integral = in.readString();
  }

  public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>()
  {
    @Override
    public OrderGoods createFromParcel(Parcel in)
    {
      return new OrderGoods(in);
    }

    @Override
    public OrderGoods[] newArray(int size)
    {
      return new OrderGoods[size];
    }
  };

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.ref_id);
    dest.writeString(this.rec_id);
    dest.writeString(this.goods_id);
    dest.writeString(this.name);
    dest.writeString(this.goods_attr);
    dest.writeInt(this.goods_number);
    dest.writeDouble(this.subtotal);
    dest.writeDouble(this.goods_price);
    dest.writeValue(this.img);
    dest.writeValue(this.comment);
    dest.writeInt(this.refund_status);
    dest.writeString(this.exchange_integral);
  }
}
