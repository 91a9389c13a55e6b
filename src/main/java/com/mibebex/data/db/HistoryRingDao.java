/*
 * Keeps a keyword history in table_history of ring_history.db, with newer rows getting higher _id
 * values. addKeyword removes any earlier copy before inserting, so a keyword added through it is
 * stored once, and it trims the table to the limit. Both read methods walk rows newest first and
 * split them by string length: getKeywords keeps values shorter than 20 characters, and
 * getLastSegments keeps the last path segment of values longer than 20. Each public method opens
 * and closes its own database handle.
 */
package com.mibebex.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HistoryRingDao 
{
	private RingHistoryDbHelper dbHelper;
	private String tableName = "table_history";
	private int limit;
	/**
	 * Row cap used by addKeyword: with 30 rows stored, one row is removed before the new insert.
	 */
	private static final int MAX_LIMIT = 30;
	
	public HistoryRingDao(Context context)
	{
		dbHelper = new RingHistoryDbHelper(context);
		limit = MAX_LIMIT;
	}
	
	public void addKeyword(String keyword)
	{
		SQLiteDatabase database= dbHelper.getWritableDatabase();
		// Deleting first moves a repeated keyword to the newest position and keeps its old copy
		// from counting toward the limit.
		deleteKeyword(keyword, database);
		Cursor cursor = database.rawQuery("select * from " + tableName, null);
		// once the limit is reached, drop the first stored keyword
		if((null != cursor) && (cursor.getCount() >= limit))
		{		
			// The first row of an unordered select is taken as the oldest; with 30 rows this
			// leaves 29, and the insert brings the count back to 30.
			cursor.moveToFirst();
			String cut = cursor.getString(cursor.getColumnIndex("keyword"));
			deleteKeyword(cut, database);
		}
		if (null != cursor) {
			cursor.close();
		}
		
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		database.insert(tableName, null, values);
		database.close();
	}

	private void deleteKeyword(String keyword, SQLiteDatabase database) {
		database.execSQL("delete from " + tableName + " where keyword = ?", new Object[]{keyword});
	}
	
	public void removeKeyword(String keyword)
	{
		SQLiteDatabase database= dbHelper.getWritableDatabase();
		database.execSQL("delete from " + tableName + " where keyword = ?", new Object[]{keyword});
		database.close();
	}
	
	public void clearAll()
	{
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("delete from " + tableName );
		// Clearing the sqlite_sequence entry makes AUTOINCREMENT start _id from 1 again.
		database.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + tableName + "'");
		database.close();
	}
	
	public List<String> getKeywords(String keyword)
	{
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor=database.rawQuery("select * from " + tableName + " ORDER BY _id DESC "  , null);
		List<String> mList = null;
		if((null != cursor) && (cursor.getCount() > 0)){
			mList = new ArrayList<String>();
		while(cursor.moveToNext()){
			// Reads the column named by the argument, not a fixed column.
			String value = cursor.getString(cursor.getColumnIndex(keyword));
			if (value.length() < 20) {
				mList.add(value);
			}
		}
			cursor.close();
		}
		database.close();
		// Returns null, not an empty list, when the table has no rows.
		return mList;
	}

	public List<String> getLastSegments() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor=database.rawQuery("select * from " + tableName + " ORDER BY _id DESC "  , null);
		List<String> mList = null;
		if((null != cursor) && (cursor.getCount() > 0)){
			mList = new ArrayList<String>();
			while(cursor.moveToNext()){
				String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
				// A value of exactly 20 characters is returned by neither read method; for a
				// longer value such as "a/b/c.mp3" only "c.mp3" is kept.
				if (keyword.length() > 20) {
					String[] arr = keyword.split("/");
					int length = arr.length;
					mList.add(arr[length - 1]);
				}
			}
			cursor.close();
		}
		database.close();
		return mList;
	}
}
