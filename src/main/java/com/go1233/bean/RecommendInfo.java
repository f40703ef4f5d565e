/*
 * Holds one review (text fields, a float score and a list of image strings) and carries it across
 * Android Parcel. writeToParcel and the Parcel constructor keep the same field order, with a
 * presence byte before the image list. img_arr is a Gson JsonArray that is neither written nor
 * read, so it is null after a Parcel round trip.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.lib.help.Helper;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class RecommendInfo implements Parcelable {

	// 评论者名称
	public String author;
	// 评论时的规格、
	public String goods_attr;
	// 评论时间
	public String created;
	// 评论内容
	public String content;
	// 评价分数
	public float good_rank;

	// 不参与序列化
	public JsonArray img_arr;
	public ArrayList<String> img;

	public RecommendInfo() {
		img = new ArrayList<String>();
	}

	protected RecommendInfo(Parcel in) {
		author = in.readString();
		goods_attr = in.readString();
		created = in.readString();
		content = in.readString();
		good_rank = in.readFloat();
		if (in.readByte() == 0x01) {
			img = new ArrayList<String>();
			// readList appends into an existing list, so the list has to be allocated before the
			// call.
			in.readList(img, String.class.getClassLoader());
		} else {
			img = null;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(author);
		dest.writeString(goods_attr);
		dest.writeString(created);
		dest.writeString(content);
		dest.writeFloat(good_rank);
		
		// Helper.isNull decides the flag byte. When it returns true, the list is not written and
		// the reader sets img to null, so any case it treats as null comes back as null rather
		// than as the original list.
		if(Helper.isNull(img)){
			dest.writeByte((byte) (0x00));
		}else{
			dest.writeByte((byte) (0x01));
			dest.writeList(img);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<RecommendInfo> CREATOR = new Creator<RecommendInfo>() {
		@Override
		public RecommendInfo createFromParcel(Parcel in) {
			return new RecommendInfo(in);
		}

		@Override
		public RecommendInfo[] newArray(int size) {
			return new RecommendInfo[size];
		}
	};

}
