/*
 * Saves, updates, deletes and lists ring records in table_ring of diyRing_db.db, the table that
 * RingDbHelper creates. add and update write the same nine columns from the entity, with
 * getUrl_mp3 stored in mp3_url and getShareUrl in shareurl. Update and delete match rows by name,
 * so every row sharing a name is changed together. queryByType loads every row and filters by type
 * in Java rather than in SQL.
 */
package com.mibebex.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibebex.data.entity.SaveRingEntity;

import java.util.ArrayList;
import java.util.List;

public class RingDao {
    private RingDbHelper dbHelper;
    private String tableName = "table_ring";
    private int limit;
    private static final int DEFAULT_LIMIT = 50;

    public RingDao(Context context) {
        this.dbHelper = new RingDbHelper(context);
        this.limit = DEFAULT_LIMIT;
    }


    /**
     * Inserts without checking for an existing name, so two calls with one name store two rows.
     */
    public void add(SaveRingEntity entity) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        values.put("url", entity.getUrl());
        values.put("time", entity.getTime());
        values.put("type", entity.getType());
        values.put("diyringid", entity.getDiyringid());
        values.put("uploadurl", entity.getUploadurl());
        values.put("shareurl", entity.getShareUrl());
        values.put("sharediyringid", entity.getSharediyringid());
        values.put("mp3_url", entity.getUrl_mp3());
        // The row id returned by insert is not checked, so a failed insert is not reported to the
        // caller.
        database.insert(this.tableName, null, values);
        database.close();
    }

    private void deleteByCut(String cut, SQLiteDatabase database) {
        database.execSQL("delete from " + this.tableName + " where cut = ?", new Object[]{cut});
    }

    public void update(SaveRingEntity entity) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        values.put("url", entity.getUrl());
        values.put("time", entity.getTime());
        values.put("type", entity.getType());
        values.put("diyringid", entity.getDiyringid());
        values.put("uploadurl", entity.getUploadurl());
        values.put("shareurl", entity.getShareUrl());
        values.put("sharediyringid", entity.getSharediyringid());
        values.put("mp3_url", entity.getUrl_mp3());
        // Every row whose name equals the entity's name gets the new values; if no name matches,
        // nothing changes.
        database.update(this.tableName, values, "name=?", new String[]{entity.getName()});
    }

    public void deleteByName(String name) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        // The name is passed as a bound argument, so quotes inside it need no escaping.
        database.execSQL("delete from " + this.tableName + " where name = ?", new Object[]{name});
        database.close();
    }

    public void deleteAll() {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        database.execSQL("delete from " + this.tableName);
        // Clearing the sqlite_sequence entry restarts AUTOINCREMENT numbering at 1.
        database.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + this.tableName + "'");
        database.close();
    }

    public List<SaveRingEntity> queryByType(String type) {
        List<SaveRingEntity> mList = null;
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        // No selection is given, so all rows and columns are read before the type filter.
        Cursor cursor = database.query(this.tableName, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            mList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String _type = cursor.getString(cursor.getColumnIndex("type"));
                String _name = cursor.getString(cursor.getColumnIndex("name"));
                String _url = cursor.getString(cursor.getColumnIndex("url"));
                String _time = cursor.getString(cursor.getColumnIndex("time"));
                String _uplopadUrl = cursor.getString(cursor.getColumnIndex("uploadurl"));
                String _diyringid = cursor.getString(cursor.getColumnIndex("diyringid"));
                String _shareUrl = cursor.getString(cursor.getColumnIndex("shareurl"));
                String _surealDiyringid = cursor.getString(cursor.getColumnIndex("sharediyringid"));
                String _urlMp3 = cursor.getString(cursor.getColumnIndex("mp3_url"));
                // Rows with a NULL type never match; a null argument throws NullPointerException
                // once at least one row exists.
                if (type.equals(_type)) {
                    mList.add(new SaveRingEntity(_name, _url, _time, _type,
                            Boolean.valueOf(false), _diyringid, _uplopadUrl, _shareUrl, _surealDiyringid, _urlMp3));
                }
            }
            cursor.close();
        }
        database.close();
        // Returns null when the table is empty, but an empty list when rows exist and none has the
        // requested type.
        return mList;
    }
}
