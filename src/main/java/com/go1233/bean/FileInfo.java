/*
 * Holds one uploaded file's original name, size, remote path, bitmap and isAdd flag, and flattens
 * them into a Parcel so they can pass between Android components. writeToParcel and CREATOR must
 * keep the same field order.
 */
package com.go1233.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传文件，封装类
* 
* @ClassName: FileInfo
*/
public class FileInfo implements Parcelable{
	public String oldfilename;
	public String size;
	public String httppath;
	public Bitmap bitmap;
	/* *
	* @Field #isAdd是否重复使用
	*/
	public boolean isAdd = false;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(oldfilename);
		dest.writeString(size);
		dest.writeString(httppath);
		// writeValue tags the value with its type, so a null bitmap is read back as null.
		dest.writeValue(bitmap);
		// The flag is stored as 1 or 0, and the reader treats any nonzero byte as true.
		dest.writeByte((byte) (isAdd ? 1 : 0));
	}

	public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {
		public FileInfo createFromParcel(Parcel source) {
			FileInfo fileInfo = new FileInfo();
			fileInfo.oldfilename = source.readString();
			fileInfo.size = source.readString();
			fileInfo.httppath = source.readString();
			fileInfo.bitmap = (Bitmap) source.readValue(Bitmap.class
					.getClassLoader());
			fileInfo.isAdd = source.readByte() != 0;
			return fileInfo;
		}

		public FileInfo[] newArray(int size) {
			return new FileInfo[size];
		}
	};
}
