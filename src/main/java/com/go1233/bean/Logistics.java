/*
 * Carries a shipment's state code, carrier name and logo, invoice number and a list of
 * LogisticsItem entries through Android Parcel. writeToParcel and the Parcel constructor read and
 * write the fields in the same order. A one-byte flag comes before the list so that a null list is
 * restored as null.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Logistics implements Parcelable {

	public Logistics() {
		// The no-argument constructor starts with an empty list, so only an instance rebuilt from
		// a Parcel can hold null content.
		content=new ArrayList<LogisticsItem>();
	}
	protected Logistics(Parcel in) {
		state = in.readInt();
		shipping_name = in.readString();
		shipping_logo = in.readString();
		invoice_no = in.readString();
		// A flag of 0x01 means a list was written, even an empty one, and 0x00 restores the null
		// that was written.
		if (in.readByte() == 0x01) {
			content = new ArrayList<LogisticsItem>();
			in.readList(content, LogisticsItem.class.getClassLoader());
		} else {
			content = null;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(state);
		dest.writeString(shipping_name);
		dest.writeString(shipping_logo);
		dest.writeString(invoice_no);
		if (content == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(content);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Logistics> CREATOR = new Creator<Logistics>() {
		@Override
		public Logistics createFromParcel(Parcel in) {
			return new Logistics(in);
		}

		@Override
		public Logistics[] newArray(int size) {
			return new Logistics[size];
		}
	};

	public int state;
	public String shipping_name;
	public String shipping_logo;
	public String invoice_no;
	public ArrayList<LogisticsItem> content;

}
