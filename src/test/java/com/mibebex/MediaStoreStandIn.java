package com.mibebex;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The phone's media store, which Robolectric lacks: its rows (title, artist, file path, is music) in
 * an in-memory SQLite table that answers queries, by selection or by a row's uri, and inserts as the
 * platform's provider does. A test that needs media on the device installs it and inserts a row for
 * a real file.
 */
public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    /** Installs the store under the platform's authority. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table audio (_id integer primary key autoincrement, title text, artist text, _data text,"
                + " mime_type text, is_music integer default 1, is_ringtone integer default 0, is_alarm integer default 0,"
                + " is_notification integer default 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id = ?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return db.query("audio", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("audio", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("audio", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
