/*
 * A Serializable pair of one category id and a list of brand ids. The constructor stores the
 * caller's list reference as is, so later changes to that list show through.
 */
package com.go1233.bean;

import java.io.Serializable;
import java.util.List;

public class SelectBeanResp implements Serializable{
	private static final long serialVersionUID = -6436845623618264366L;
	public String cat_id; 
	public List<String> brand_id;
	
	public SelectBeanResp(String cat_id,List<String> brand_id){
		this.cat_id = cat_id;
		this.brand_id = brand_id;
	}
}
