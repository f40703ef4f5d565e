/*
 * Holds three star ratings, for goods, service and logistics, as doubles, and converts them to a
 * JSONObject whose keys are the field names. Being Serializable lets holders such as Seller and
 * GoodsComment write it with Parcel.writeValue.
 */
package com.go1233.bean;

import android.os.Parcel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评分
 * 
 * @ClassName: Rank
 */
public class Rank implements Serializable {
	public double good_rank;
	public double service_rank;
	public double logistics_rank;

	public Rank() {
		super();
	}

	public Rank(double good_rank, double service_rank, double logistics_rank) {
		super();
		this.good_rank = good_rank;
		this.service_rank = service_rank;
		this.logistics_rank = logistics_rank;
	}

	/**
	 * Reads three doubles in the order good, service, logistics.
	 */
	protected Rank(Parcel in) {
		this.good_rank = in.readDouble();
		this.service_rank = in.readDouble();
		this.logistics_rank = in.readDouble();
	}

	/**
	 * JSONObject.put rejects NaN and infinite doubles with JSONException, so every rating must be
	 * a finite number.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("good_rank", good_rank);
		json.put("service_rank", service_rank);
		json.put("logistics_rank", logistics_rank);
		return json;

	}

}
