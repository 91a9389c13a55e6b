/*
 * Opens the greenDAO-generated database and, whenever the schema version changes, passes the ring
 * and part tables to MigrationHelper rather than dropping them, so stored rows are carried across
 * the upgrade.
 */
package com.mibebex.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mibebex.data.db.dao.DaoMaster;
import com.mibebex.data.db.dao.PartEntityDao;
import com.mibebex.data.db.dao.RingEntityDao;

import org.greenrobot.greendao.database.Database;

public class BoxringDbHelper extends DaoMaster.OpenHelper {

    public BoxringDbHelper(Context context, String name) {
        super(context, name);
    }

    public BoxringDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Each table is migrated separately by its DAO class, the ring table first and then the
        // part table.
        MigrationHelper.migrate(db, RingEntityDao.class);
        MigrationHelper.migrate(db, PartEntityDao.class);
    }
}
