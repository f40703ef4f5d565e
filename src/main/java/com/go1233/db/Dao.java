/*
 * Keeps the app's local SQLite data: one user row looked up by the id held in
 * DaoSharedPreferences, and a list of search keywords capped at twenty rows. The constructor opens
 * a writable connection through DaoHelper into mDb, and every query and write then uses it until
 * closeDb releases it. Saving a keyword first checks for a duplicate, then counts rows and trims
 * the oldest before inserting. Listing reads the rows back to front. Query failures are logged
 * through doExceptionWork and give an empty or null result.
 */
package com.go1233.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinaj.library.utils.LogUtil;
import com.go1233.bean.SearchRecord;
import com.go1233.bean.User;

import java.util.ArrayList;
import java.util.Date;

public class Dao implements IDao {

	private DaoHelper mDaoHelper;
	/**
	 * Shared by every method. It is null after closeDb, or when opening failed, because that
	 * failure is only logged.
	 */
	private SQLiteDatabase mDb;

	public Dao(Context context) {
		mDaoHelper = new DaoHelper(context);
		getWriteDatabase();
	}

	@Override
	public void closeDb() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	private void getWriteDatabase() {
		// Closing first releases any connection opened earlier before mDb is replaced.
		closeDb();
		try {
			mDb = mDaoHelper.getWritableDatabase();
		} catch (Exception e) {
			doExceptionWork(e);
		}
	}

	public static void doExceptionWork(Exception e) {
		LogUtil.error(Dao.class, e.toString());
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void addUserInfo(User info) {
		if (info != null) {
			ContentValues values = new ContentValues();
			values.put(DaoConstants.UserTable.USER_ID, info.id);
			values.put(DaoConstants.UserTable.USER_NAME, info.name);
			// replace() inserts, or overwrites a row that clashes on a unique key. The id and
			// name columns are written.
			mDb.replace(DaoConstants.UserTable.TABLE_NAME, null, values);
		}
	}

	@Override
	public User getUser() {
		String selectSql = "SELECT * FROM " + DaoConstants.UserTable.TABLE_NAME
				+ " WHERE " + DaoConstants.UserTable.USER_ID + " = ? ";
		Cursor cursor = null;
		User info = null;
		try {
			// The bound id comes from preferences, so the row returned follows whoever is stored
			// as the current user. Only the first matching row is read, and any exception gives
			// null.
			cursor = mDb.rawQuery(selectSql, new String[]{getUserId()});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				info = new User();
				info.id = cursor.getString(cursor.getColumnIndexOrThrow(DaoConstants.UserTable.USER_ID));
				info.name = cursor.getString(cursor.getColumnIndexOrThrow(DaoConstants.UserTable.USER_NAME));
			}
		} catch (Exception e) {
			doExceptionWork(e);
		} finally {
			closeCursor(cursor);
		}
		return info;
	}

	public String getUserId() {
		return DaoSharedPreferences.getInstance().getUserId();
	}

	@Override
	public void saveSearchRecord(SearchRecord searchKeyword) {
		// A null record or a keyword already in the table is dropped, so an old keyword keeps its
		// original createTime and position.
		if(null != searchKeyword && !isAlreadyExit(searchKeyword)){
			ContentValues values = new ContentValues();
			values.put(DaoConstants.SearchRecordTable.SEARCH_KEY, searchKeyword.keyword);
			values.put(DaoConstants.SearchRecordTable.CREATE_TIME,new Date().getTime());
			// With 20 or more rows the oldest time is removed first. For example, 20 rows with
			// distinct times drop to 19, and the insert brings the count back to 20.
			int tempSize = getSearchRecordSize();
			if(tempSize >= 20){
				deleteLaterRecord();
			}
			mDb.insert(DaoConstants.SearchRecordTable.TABLE_NAME, null, values);
		}
	}


	private int getSearchRecordSize() {
		int searchSize = 0;
		String selectSql = "SELECT * FROM " + DaoConstants.SearchRecordTable.TABLE_NAME;
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(selectSql, null);
			searchSize = cursor.getCount();
		} catch (Exception e) {
			doExceptionWork(e);
		} finally {
			closeCursor(cursor);
		}
		return searchSize;
	}

	private void deleteLaterRecord() {
		// Deletes every row whose createTime equals the smallest one, so rows sharing that
		// millisecond value all go together.
		String deleteSql = "delete from " + DaoConstants.SearchRecordTable.TABLE_NAME +" where " +
				DaoConstants.SearchRecordTable.CREATE_TIME +
				" =(select " + DaoConstants.SearchRecordTable.CREATE_TIME +
				" from " + DaoConstants.SearchRecordTable.TABLE_NAME + " order by " +
				DaoConstants.SearchRecordTable.CREATE_TIME +
				" limit 1" +
				")";
		mDb.execSQL(deleteSql);
	}


	private boolean isAlreadyExit(SearchRecord searchKeyword) {
		// An exception here is swallowed and treated as not found, so the save goes ahead.
		boolean isExit = false;
		String selectSql = "SELECT * FROM " + DaoConstants.SearchRecordTable.TABLE_NAME + " where "
				+ DaoConstants.SearchRecordTable.SEARCH_KEY + " = ?";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(selectSql, new String[]{searchKeyword.keyword});
			if (cursor.getCount() > 0) {
				isExit = true;
			}
		} catch (Exception e) {
		} finally {
			closeCursor(cursor);
		}
		return isExit;
	}

	@Override
	public ArrayList<SearchRecord> getSearchRecord() {
		ArrayList<SearchRecord> searchKeywords = new ArrayList<>();
		String selectSql = "SELECT * FROM " + DaoConstants.SearchRecordTable.TABLE_NAME;

		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(selectSql, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Walks from the last cursor row to the first, so keywords come back in reverse of
				// the table's scan order. Only the keyword column is read.
				cursor.moveToLast();
				while (!cursor.isBeforeFirst()) {
					SearchRecord searchKeyword = new SearchRecord();
					searchKeyword.keyword = cursor.getString(cursor.getColumnIndexOrThrow(DaoConstants.SearchRecordTable.SEARCH_KEY));
					searchKeywords.add(searchKeyword);
					cursor.moveToPrevious();
				}
			}
		} catch (Exception e) {
			doExceptionWork(e);
		} finally {
			closeCursor(cursor);
		}
		return searchKeywords;
	}

	@Override
	public void clearSearchRecord() {
		// Removes all rows but keeps the table itself.
		String deleteSql = "delete from " + DaoConstants.SearchRecordTable.TABLE_NAME;
		mDb.execSQL(deleteSql);
	}
}
