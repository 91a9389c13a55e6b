package com.mibebex.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Builds the same table_history schema as RingHistoryDbHelper, but in the separate file
 * search_db.db, so the two histories never share rows.
 */
public class SearchHistoryOpenHelper extends SQLiteOpenHelper {
    private static int version = 1;
    private static String databaseName = "search_db.db";

    public SearchHistoryOpenHelper(Context context) {
        super(context, databaseName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS table_history");
        db.execSQL("create table table_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,keyword varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops and recreates the table, which loses every stored keyword.
        db.execSQL("drop table if exists table_history");
        onCreate(db);
    }
}
