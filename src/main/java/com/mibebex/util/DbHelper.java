/*
 * SQLite open helper that builds the initial tables in code on first creation and, on upgrade,
 * replays one asset script per version step. Both paths go through executeSchema, which treats the
 * name schema.sql as the built-in table definitions and any other name as a file under the assets
 * schema folder.
 */
package com.mibebex.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DbHelper extends SQLiteOpenHelper {
	
	private static final String SCHEMA_FILE = "schema.sql";
	
	private Context context;
	
	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.error("==DBUtil onCreate==");
		executeSchema(db, SCHEMA_FILE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.error("==DBUtil onUpgrade==" + oldVersion + " newVersion="+newVersion);
		if (newVersion > oldVersion) {
			//升级数据库
			int count = newVersion - oldVersion;//每个版本执行一个升级脚本
			for (int i=0;i<count;i++) {
				// Scripts run strictly in version order: upgrading from 2 to 4 executes
				// update3_0.sql and then update4_0.sql, each in full before the next.
				executeSchema(db, "update" + (oldVersion+i+1) + "_0.sql");
			}
		}
	}
	
	/**
	 * 执行SQLite数据库的Shema文件
	 * @param db 数据库的操作句柄
	 * @param schemaName 数据库Shema文件的名称
	 * */
	private void executeSchema(SQLiteDatabase db, String schemaName) {

		
		LogUtil.error("==executeSchema schemaName="+schemaName);
		
		// 升级脚本从 assets 的 schema 目录读取，按 ";" 结尾逐句执行
		if(!schemaName.equals("schema.sql")) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(context.getAssets().open("schema/" + schemaName)));
				String line = null;
				String buffer = "";
				while ((line = br.readLine()) != null) {
					// Lines are joined with no separator, so a statement spread over several lines
					// needs whitespace at a line edge, and text after the last semicolon is never
					// executed.
					buffer += line;
					if(line.trim().endsWith(";")) {
						db.execSQL(buffer);
						buffer = ""; 
					}
				}
	        } catch (IOException e) {
	            e.fillInStackTrace();
	        } finally {
	            if(br != null) {
	                try {
	                    br.close();
	                } catch (IOException e) {
	                }
	            }
	        }
			// Returning here keeps script files from also running the table creation below;
			// schema.sql is never read from assets, and its tables and the seeded contact row with
			// kind 1 and _id 7 are defined in code.
			return;
		}

		// 初始建表
		db.execSQL("CREATE TABLE [contact] ([contactid] INT64, [nick_name] TEXT, [kind] INTEGER, [_id] INTEGER PRIMARY KEY AUTOINCREMENT, CONSTRAINT pk UNIQUE(contactid,kind));");
		db.execSQL("CREATE TABLE [personality_recording] ([name] TEXT UNIQUE, [synopsis] TEXT, [art_name] TEXT, [pic_path] TEXT, [rec_path] TEXT, [duration] TEXT, [size] TEXT,[date] INT64,[type] INTEGER, [upload_state] INTEGER, [record_time] TEXT,[ring_id] INTEGER, [column_type] INTEGER, [activity_id] TEXT, [activity_name] TEXT, [_id] INTEGER PRIMARY KEY AUTOINCREMENT);");
		db.execSQL("CREATE TABLE [logoinfo] ([content] TEXT,[picPath] TEXT,[_id] INTEGER PRIMARY KEY AUTOINCREMENT);");
		db.execSQL("INSERT INTO contact (kind, _id) values(1, 7);");
	}
	
}
