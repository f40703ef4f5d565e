/*
 * Contract that Dao fulfils for callers: closing the database, storing and reading the current
 * user, and saving, listing and clearing search keywords.
 */
package com.go1233.db;

import com.go1233.bean.SearchRecord;
import com.go1233.bean.User;

import java.util.ArrayList;

public interface IDao {

	/**
	 * 关闭数据库
	 */
	public void closeDb();

	/**
	 * 添加user信息
	 */

	public void addUserInfo(User user);

	/**
	 * 获取user信息
	 */
	public User getUser();

	public void saveSearchRecord(SearchRecord searchKeyword);

	public ArrayList<SearchRecord> getSearchRecord();

	public void clearSearchRecord();

}
