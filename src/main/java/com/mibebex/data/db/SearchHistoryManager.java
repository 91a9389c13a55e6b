/*
 * Keeps search keywords in a SQLite table opened through SearchHistoryOpenHelper, and adds,
 * removes and reads rows by their keyword column. Every public method opens the database from the
 * helper and closes it before returning, so no connection stays open between calls. Reads sort by
 * _id descending, so the rows inserted last come first.
 */
package com.mibebex.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {
    private String tableName = "table_history";
    private SearchHistoryOpenHelper dbHelper;
    private static final int MAX_HISTORY = 30;
    /**
     * Row limit checked by saveKeyword; the constructor sets it to MAX_HISTORY and nothing in this
     * class changes it.
     */
    private int maxCount;
    public SearchHistoryManager(Context context) {
        dbHelper = new SearchHistoryOpenHelper(context);
        maxCount = MAX_HISTORY;
    }

    // Drops the oldest entry once the history holds maxCount keywords.
    public void saveKeyword(String keyword) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting an equal keyword first means a repeated search is inserted again with a new
        // _id, so it sorts as the most recent instead of appearing twice.
        deleteKeyword(keyword, db);
        Cursor cursor = db.rawQuery("select * from "+tableName, null);
        if (cursor != null && cursor.getCount() >= maxCount) {
            // The row removed is the first one the unordered query returns; the count is checked
            // before the insert, so with 30 rows stored one is deleted and the insert brings the
            // table back to 30.
            cursor.moveToFirst();
            deleteKeyword(cursor.getString(cursor.getColumnIndex("keyword")), db);
        }
        if (cursor != null) {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        db.insert(tableName, null, values);
        db.close();
    }

    private void deleteKeyword(String keyword, SQLiteDatabase db) {
        db.execSQL("delete from "+tableName+" where keyword = ?", new Object[]{keyword});
    }

    public void removeKeyword(String keyword){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from "+tableName+" where keyword = ?", new Object[]{keyword});
        db.close();
    }

    public void clearAll(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from "+tableName);
        // Clears this table's counter in sqlite_sequence, so if the table uses AUTOINCREMENT, new
        // _id values start again from 1.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + tableName +"'");
        db.close();
    }

    public List<String> queryColumn(String columnName) {
        // Stays null, not an empty list, when the table has no rows.
        List<String> list = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + tableName +" ORDER BY _id DESC ", null);
                        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(columnName));
                // Only values under 20 characters are kept.
                if(name.length()<20){
                    list.add(name);
                }
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    // Entries longer than 20 characters are slash-separated paths; only their last segment is returned.
    public List<String> getRecentKeywords() {
        List<String> list = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + tableName +" ORDER BY _id DESC ", null);
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("keyword"));
                // An entry of exactly 20 characters fails both this test and the one in
                // queryColumn, so neither method returns it; a long entry with no slash is added
                // whole, since split then yields one element.
                if(name.length()>20){
                    String[] split = name.split("/");
                    list.add(split[split.length - 1]);
                }
            }
            cursor.close();
        }
        db.close();
        return list;
    }
}
