/*
 * Plain getter and setter holder for an info_text string and a remain_time long, with no Parcel
 * support.
 */
package com.go1233.bean.resp;

public class SeckillInfoResp {
	
	private String info_text;
	
	private long remain_time;

	public String getInfo_text() {
		return info_text;
	}

	public void setInfo_text(String info_text) {
		this.info_text = info_text;
	}

	public long getRemain_time() {
		return remain_time;
	}

	public void setRemain_time(long remain_time) {
		this.remain_time = remain_time;
	}

}
