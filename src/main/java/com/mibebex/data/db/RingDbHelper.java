/*
 * Creates table_ring in diyRing_db.db at schema version 1 for RingDao. A version change drops the
 * table and rebuilds it empty, so stored rings are lost on upgrade.
 */
package com.mibebex.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 作用：创建数据库
public class RingDbHelper extends SQLiteOpenHelper {
    private static int version = 1;

    private static String databaseName = "diyRing_db.db";

    public RingDbHelper(Context context) {
        super(context, databaseName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Also drops any table_history in this file; the history tables live in the separate files
        // opened by RingHistoryDbHelper and SearchHistoryOpenHelper.
        db.execSQL("DROP TABLE IF EXISTS table_history");
        db.execSQL("create table table_ring (_id INTEGER PRIMARY KEY AUTOINCREMENT,name varchar(64),url varchar(64),"
                + "time varchar(64),type varchar(64),uploadurl varchar(64),diyringid varchar(64),"
                + "shareurl varchar(64),sharediyringid varchar(64),mp3_url varchar(64))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate runs again after the drop so the table exists with the current columns.
        db.execSQL("drop table if exists table_ring");
        onCreate(db);
    }
}
