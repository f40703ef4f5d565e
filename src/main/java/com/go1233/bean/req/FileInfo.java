/*
 * Parcels uploaded-file details: the old file name, a size string, an HTTP path, an optional
 * Bitmap and an isAdd flag. The creator and writeToParcel must use the same order: three strings,
 * the bitmap, then one flag byte.
 */
package com.go1233.bean.req;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable
{
  public boolean isAdd = false;
  public String oldfilename;
  public String size;
  public String httppath;
  public Bitmap bitmap;

  public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>()
  {
    public FileInfo createFromParcel(Parcel in)
    {
      FileInfo myInfo = new FileInfo();
      myInfo.oldfilename = in.readString();
      myInfo.size = in.readString();
      myInfo.httppath = in.readString();
      // readValue returns null when a null bitmap was written with writeValue.
      myInfo.bitmap = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
      // The boolean travels as a byte; writeToParcel stores 1 or 0, and any non-zero byte reads as
      // true.
      myInfo.isAdd = in.readByte() != 0;
      return myInfo;
    }

    public FileInfo[] newArray(int size)
    {
      return new FileInfo[size];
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
    parcel.writeString(oldfilename);
    parcel.writeString(size);
    parcel.writeString(httppath);
    parcel.writeValue(bitmap);
    parcel.writeByte((byte)(isAdd ? 1 : 0));

  }
}
