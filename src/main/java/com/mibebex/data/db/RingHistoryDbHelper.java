/*
 * Creates the table_history keyword table in ring_history.db for HistoryRingDao. A version change
 * drops and rebuilds the table empty, so history is lost on upgrade.
 */
package com.mibebex.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RingHistoryDbHelper extends SQLiteOpenHelper {
    private static int version = 1;
    private static String databaseName = "ring_history.db";

    public RingHistoryDbHelper(Context context) {
        super(context, databaseName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS table_history");
        // SQLite does not enforce varchar(20), so keywords longer than 20 characters, which
        // getLastSegments reads, are stored in full.
        db.execSQL("create table table_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,keyword varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists table_history");
        onCreate(db);
    }
}
