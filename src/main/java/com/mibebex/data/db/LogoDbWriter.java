/*
 * Stores and reads one startup ad record, made of content text and a picture path, in the logoinfo
 * table of the database that SqlBaseDao opens. saveLogo calls getLogo to check for an existing
 * row, deletes all rows if one is found, then inserts the new record, so the table is emptied
 * before each insert.
 */
package com.mibebex.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mibebex.data.entity.LogoEntity;

/**
 * 启动广告页数据
 * 
 */
public class LogoDbWriter extends SqlBaseDao {

	public LogoDbWriter(Context context) {
		super(context);
	}

	/**
	 * 查询启动广告数据
	 */
	public LogoEntity getLogo() {
		// Stays null when the table is empty or when reading throws, because the exception is
		// swallowed.
		LogoEntity logoItemDto = null;
		Cursor cursor = null;
		try {
			String strSql = "select * from logoinfo";
			cursor = queryRaw(strSql, null);
			// With several rows only the first is read.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				logoItemDto = new LogoEntity();
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String picPath = cursor.getString(cursor.getColumnIndex("picPath"));
				logoItemDto.setContent(content);
				logoItemDto.setPicPath(picPath);
			} else {
				logoItemDto = null;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return logoItemDto;
	}

	/**
	 *  保存启动广告数据
	 * */
	public void saveLogo(LogoEntity logoItemDto) {
		// A null argument leaves the stored row unchanged.
		if (logoItemDto != null) {
		    if (getLogo() != null) {
			    String strSql = "delete from logoinfo";
				execSql(strSql);
			}
			ContentValues values = new ContentValues();
			values.put("content", logoItemDto.getContent());
			values.put("picPath", logoItemDto.getPicPath());
			insertRow("logoinfo", null, values);
		}
	}
	
}
