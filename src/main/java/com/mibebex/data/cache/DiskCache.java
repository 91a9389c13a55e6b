/*
 * Keeps string values in a size-bounded least-recently-used store on disk through DiskLruCache. A
 * constructor opens the store in the given directory, after which putString and getString write
 * and read value slot 0 of an entry, and getSize and clear act on the whole store. If opening
 * fails, the store stays null and the string methods catch the resulting NullPointerException, so
 * puts are lost and gets return null.
 */
package com.mibebex.data.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.jakewharton.disklrucache.DiskLruCache;
import com.mibebex.util.IoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 复杂数据缓存文件存储方式
 */
public class DiskCache implements Cache {

	/**
	 * The default limit is 1024 × 1024 × 200 = 209,715,200 bytes (200 MiB), and DiskLruCache
	 * evicts least recently used entries once the total goes above it.
	 */
	private static final long MAX_SIZE = 1024 * 1024 * 200;
	private DiskLruCache cache;
	private final static int APP_VERSION = 1;
	/**
	 * Each entry holds one value, which is why reads and writes use index 0.
	 */
	private final static int VALUE_COUNT = 1;

	public DiskCache(File cacheDir, int appVersion, int valueCount, long size) {
		openCache(cacheDir, appVersion, valueCount, size);
	}

	public DiskCache(File cacheDir, int valueCount, long size) {
		openCache(cacheDir, APP_VERSION, valueCount, size);
	}

	public DiskCache(File cacheDir, long size) {
		openCache(cacheDir, APP_VERSION, VALUE_COUNT, size);
	}

	public DiskCache(File cacheDir) {
		openCache(cacheDir, APP_VERSION, VALUE_COUNT, MAX_SIZE);
	}

	private DiskLruCache openCache(File cacheDir, int appVersion, int valueCount, long size) {
		try {

			cache = DiskLruCache
					.open(cacheDir, appVersion, valueCount, size);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cache;
	}

	@Override
	public void putString(String key, String val) {

		DiskLruCache.Editor edit = null;
		OutputStream os = null;
		BufferedWriter bw = null;
		try {
			// edit returns null while another edit of the same key is open, so that case lands in
			// the NullPointerException catch and the value is dropped.
			edit = cache.edit(key);
			os = edit
					.newOutputStream(0);
			bw = new BufferedWriter(
					new OutputStreamWriter(os));
			bw.write(val);
			// Flushed before the commit, which records the entry's size from the file.
			bw.flush();
			edit.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(bw);
			IoUtils.close(os);
		}

	}

	@Override
	public void putBytes(String key, byte[] val) {

	}

	@Override
	public void putJsonObject(String key, JSONObject val) {
	}

	@Override
	public void putJsonArray(String key, JSONArray val) {

	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {

	}

	@Override
	public void putDrawable(String key, Drawable drawable) {

	}

	@Override
	public void putSerializable(String key, Serializable value) {

	}

	@Override
	public String getString(String key) {
		String val = null;

		try {
			// get returns null for a missing key, so a miss ends in the NullPointerException catch
			// and null is returned.
			val = cache.get(key).getString(0);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return val;
	}

	@Override
	public byte[] getBytes(String key) {
		return new byte[0];
	}

	@Override
	public JSONObject getJsonObject(String key) {
		return null;
	}

	@Override
	public JSONArray getJsonArray(String key) {
		return null;
	}

	@Override
	public Bitmap getBitmap(String key) {
		return null;
	}

	@Override
	public Drawable getDrawable(String key) {
		return null;
	}

	@Override
	public <T> T getObject(String key) {
		return null;
	}

	@Override
	public long getSize() {
		return cache != null ? cache.size() : 0;
	}

	@Override
	public void clear() {
		try {
			// delete closes the store and removes its files, so this instance cannot be used
			// afterwards and a new DiskCache has to be opened on the path.
			if (cache != null) cache.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
