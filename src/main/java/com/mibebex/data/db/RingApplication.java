package com.mibebex.data.db;

import android.app.Application;

import com.mibebex.data.db.dao.DaoMaster;
import com.mibebex.data.db.dao.DaoSession;

public class RingApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The helper is created here but never opened or stored, and daoSession stays null:
        // DatabaseManager opens the database.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "boxring_db");
    }

    public static DaoSession daoSession;
private static RingApplication instance = null;

    public static RingApplication getInstance() {
        return  instance;
    }
}
