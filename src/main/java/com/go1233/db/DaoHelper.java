/*
 * Opens the SQLite file named in DaoConstants for Dao. When the file is first created it builds
 * the search record table. When the version rises it steps through the upgrade one version at a
 * time.
 */
package com.go1233.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

class DaoHelper extends SQLiteOpenHelper {

	private boolean isUpdateGuide = true;

	public DaoHelper(Context context) {
		super(context, DaoConstants.DAO_NAME, null, DaoConstants.DAO_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createSearchRecordTable(db);
	}

	private void createSearchRecordTable(SQLiteDatabase db) {
		// SQLite ignores the sizes in VARCHAR(128) and INTEGER(10) and applies only the type
		// affinity. createTime receives the millisecond timestamps that Dao writes.
		String userSql = "CREATE TABLE " + DaoConstants.SearchRecordTable.TABLE_NAME + " ("
				+ BaseColumns._ID + " integer primary key autoincrement,"
				+ DaoConstants.SearchRecordTable.SEARCH_KEY + " VARCHAR(128) NOT NULL, "
				+ DaoConstants.SearchRecordTable.CREATE_TIME + " INTEGER(10)"
				+ ")";
		db.execSQL(userSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each call handles one step and then calls itself with oldVersion plus one until the two
		// are equal. For example, going from 1 to 3 runs steps 1 and 2 and then stops at 3.
		if (newVersion > oldVersion)
			try {
				// The flag turns false on the first step and stays false for the life of this
				// helper.
				if (isUpdateGuide) {
					isUpdateGuide = false;
				}
			} catch (RuntimeException e) {
				Log.i("go1233.db", e.getMessage());
			} finally {
				onUpgrade(db, oldVersion + 1, newVersion);
			}
	}

}
