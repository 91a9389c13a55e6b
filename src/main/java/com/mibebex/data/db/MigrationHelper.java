package com.mibebex.data.db;

import android.database.Cursor;

import com.mibebex.util.LogUtil;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the rows of greenDAO tables across a schema upgrade: each table is copied to a temp table,
 * dropped and created anew by its DAO's dropTable/createTable, and the columns the old and the new
 * table share are copied back.
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        try {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                String table = getTableName(daoClass);
                if (tableExists(db, table)) {
                    db.execSQL("DROP TABLE IF EXISTS " + quote(table + TEMP_SUFFIX));
                    db.execSQL("CREATE TABLE " + quote(table + TEMP_SUFFIX) + " AS SELECT * FROM " + quote(table));
                }
            }
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                daoClass.getMethod("dropTable", Database.class, boolean.class).invoke(null, db, true);
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            }
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                String table = getTableName(daoClass);
                String temp = table + TEMP_SUFFIX;
                if (tableExists(db, temp)) {
                    restore(db, table, temp);
                    db.execSQL("DROP TABLE " + quote(temp));
                }
            }
        } catch (ReflectiveOperationException e) {
            // Generated DAOs always have TABLENAME, createTable and dropTable.
            throw new IllegalStateException("migrate failed", e);
        }
    }

    /**
     * Copies the shared columns from temp into table. A new NOT NULL column without a default
     * that the old table lacks gets 0 (numeric types) or '' (other types), so the rows still fit.
     */
    private static void restore(Database db, String table, String temp) {
        List<String> oldColumns = new ArrayList<String>();
        for (String[] column : getColumns(db, temp)) {
            oldColumns.add(column[0]);
        }
        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        for (String[] column : getColumns(db, table)) {
            String name = column[0];
            String value;
            if (oldColumns.contains(name)) {
                value = quote(name);
            } else if ("1".equals(column[2]) && column[3] == null) {
                value = isNumeric(column[1]) ? "0" : "''";
            } else {
                continue;
            }
            if (into.length() > 0) {
                into.append(',');
                select.append(',');
            }
            into.append(quote(name));
            select.append(value);
        }
        if (into.length() > 0) {
            db.execSQL("INSERT INTO " + quote(table) + " (" + into + ") SELECT " + select + " FROM " + quote(temp));
        }
        LogUtil.error("migrate " + table + " columns=" + into);
    }

    private static String getTableName(Class<? extends AbstractDao<?, ?>> daoClass) throws ReflectiveOperationException {
        return (String) daoClass.getField("TABLENAME").get(null);
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Each column of the table as {name, type, notnull ("1" or "0"), default value or null}.
     */
    private static List<String[]> getColumns(Database db, String table) {
        List<String[]> columns = new ArrayList<String[]>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int name = cursor.getColumnIndex("name");
            int type = cursor.getColumnIndex("type");
            int notNull = cursor.getColumnIndex("notnull");
            int defaultValue = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                columns.add(new String[]{cursor.getString(name), cursor.getString(type),
                        cursor.getString(notNull), cursor.getString(defaultValue)});
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static boolean isNumeric(String type) {
        String upper = type == null ? "" : type.toUpperCase(Locale.US);
        return upper.contains("INT") || upper.contains("REAL") || upper.contains("FLOA")
                || upper.contains("DOUB") || upper.contains("NUM") || upper.contains("BOOL");
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }
}
