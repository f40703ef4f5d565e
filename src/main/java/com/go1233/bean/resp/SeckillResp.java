/*
 * Groups a SeckillInfoResp with a list of SeckillListResp through getters and setters. The list
 * accessors are named getSeclist and setSeclist but read and write the goods_list field.
 */
package com.go1233.bean.resp;

import java.util.List;

public class SeckillResp {
	
	
	private SeckillInfoResp seckill_info;
	
	private List<SeckillListResp> goods_list;

	public SeckillInfoResp getSeckill_info() {
		return seckill_info;
	}

	public void setSeckill_info(SeckillInfoResp seckill_info) {
		this.seckill_info = seckill_info;
	}

	public List<SeckillListResp> getSeclist() {
		return goods_list;
	}

	public void setSeclist(List<SeckillListResp> seclist) {
		this.goods_list = seclist;
	}
	
	

}
