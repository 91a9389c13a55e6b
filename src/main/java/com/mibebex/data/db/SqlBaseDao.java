/*
 * Opens RingSetting.db3 through DbHelper at version 13 in its constructor and keeps that writable
 * handle for all of its helpers, so subclasses such as LogoDbWriter reach SQLite only through
 * these protected methods. Each instance opens its own handle, and close is the only method here
 * that closes it. A transaction begins with beginTransaction and ends with either
 * commitTransaction or endTransaction; ending without the commit rolls the changes back.
 */
package com.mibebex.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.mibebex.util.DbHelper;

/**
 *  数据库基类
 * 
 */
public class SqlBaseDao {
	private static final int DB_VERSION = 13;
	private Context context;
	public static boolean initialized = false;
	private SQLiteDatabase database;

	public SqlBaseDao(Context context) {
		this.context = context;
		DbHelper dbHelper = new DbHelper(this.context, "RingSetting.db3", null, DB_VERSION);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * 执行SQL
	 * */
	protected void execSql(String sql) throws SQLException {
		database.execSQL(sql);
	}

	/**
	 * 删除
	 * */
	protected int deleteRows(String table, String whereClause, String[] whereArgs) {
		return database.delete(table, whereClause, whereArgs);
	}

	/**
	 * 插入
	 * */
	protected long insertRow(String table, String nullColumnHack, ContentValues values) throws SQLException {
		// Returns 0 instead of a row id when a constraint such as a duplicate unique key rejects
		// the row; other SQLExceptions still reach the caller.
		long intReturn = 0;
		try {
			intReturn = database.insertOrThrow(table, nullColumnHack, values);
		} catch (SQLiteConstraintException e) {
			
		}
		return intReturn;
	}

	/**
	 * 更新
	 * */
	protected int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return database.update(table, values, whereClause, whereArgs);
	}

	/**
	 * 查询
	 * */
	protected Cursor queryRaw(String sql, String[] args) {
		return database.rawQuery(sql, args);
	}

	/**
	 * 获得游标
	 * */
	protected Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs) {
		return database.query(table, columns, selection, selectionArgs, null, null, null);
	}

	/**
	 * 查询 第一列 第一行 内容转换成 int 返回
	 * */
	protected int queryInt(String strSql, String[] args) {
		// Returns 0 both for an empty result and for a first cell that is 0 or NULL, so the caller
		// cannot tell these cases apart.
		int iReturn = 0;
		Cursor cursor = queryRaw(strSql, args);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				iReturn =  cursor.getInt(0);
			}
			cursor.close();
		}
		return iReturn;
	}
	
	public int tableExists(String tableName) {
		String strSql = "Select Count(*) From sqlite_master Where type='table' And name=?";
		// Yields 1 when a table with that name exists and 0 otherwise, because table names in
		// sqlite_master are unique.
		return queryInt(strSql, new String[]{tableName});
	}
	
	
	/**
	 * 开始事务
	 * */
	protected void beginTransaction() {
		database.beginTransaction();
	}

	/**
	 * 提交事务
	 * */
	protected void commitTransaction() {
		// The transaction must be marked successful before endTransaction, or its changes are
		// rolled back.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * 取消事务
	 * */
	protected void endTransaction() {
		database.endTransaction();
	}
	/**
	 * close database
	 */
	public void close() {
		synchronized (database) {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}

}
