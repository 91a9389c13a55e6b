/*
 * Gives the whole process access to the app's SQLite database through one BoxringDbHelper for the
 * database named boxring_db. getDao wraps either the readable or the writable connection in a new
 * DaoMaster and returns a fresh session on every call.
 */
package com.mibebex.ringset;

import android.database.sqlite.SQLiteDatabase;

import com.mibebex.data.db.BoxringDbHelper;
import com.mibebex.data.db.dao.DaoMaster;
import com.mibebex.data.db.dao.DaoSession;
import com.mibebex.util.AppUtil;

public class DatabaseManager {
    private static DatabaseManager instance;
    private BoxringDbHelper dbHelper;

    private DatabaseManager() {
        dbHelper = new BoxringDbHelper(AppUtil.getContext(), "boxring_db", null);
    }

    /**
     * Created lazily with double-checked locking, so the helper is built only once, using the
     * application context.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getDao(boolean isReadOnly) {
        if (isReadOnly) {
            return new DaoMaster(getReadableDb()).newSession();
        } else {
            return new DaoMaster(getWritableDb()).newSession();
        }
    }

    public SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }
}
