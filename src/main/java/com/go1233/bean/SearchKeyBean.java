/*
 * Holds two lists of SearchRecord, business and user. The constructor creates both lists empty, so
 * a constructed instance can be iterated or added to without a null check.
 */
package com.go1233.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**返回搜索关键字的数据*/
public class SearchKeyBean implements Serializable{
	private static final long serialVersionUID = 4077179244505363482L;
	public List<SearchRecord> business;
	public List<SearchRecord> user;
	
	public SearchKeyBean(){
		business = new ArrayList<SearchRecord>();
		user = new ArrayList<SearchRecord>();
	}
}
