/*
 * Holds the database file name and schema version that DaoHelper passes to SQLiteOpenHelper, plus
 * the table and column names that Dao and DaoHelper build their SQL from.
 */
package com.go1233.db;

class DaoConstants {

	/**
	 * Raising this makes SQLiteOpenHelper run DaoHelper.onUpgrade on an existing database file.
	 */
	public static final int DAO_VERSION = 1;
	public static final String DAO_NAME = "go1233.db";

	/***********************搜索*********************/
	public static final class SearchRecordTable{
		public static final String TABLE_NAME = "searchRecord";

		public static final String SEARCH_KEY = "searchKey";
		public static final String CREATE_TIME = "createTime";
	}

	/********user数据库********/
	public static final class UserTable {

		public static final String TABLE_NAME = "user";
		public static final String USER_ID = "userId";
		public static final String USER_NAME = "name";
		public static final String ROLE = "role";
	}
}
