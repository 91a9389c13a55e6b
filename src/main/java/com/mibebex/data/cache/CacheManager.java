package com.mibebex.data.cache;

import com.mibebex.util.CommonUtil;
import com.mibebex.util.LogUtil;

import java.io.File;

/**
 * 缓存管理类
 */

public class CacheManager {
	private static volatile CacheManager instance;
	private Cache cache;

	private CacheManager() {
		cache = new DiskCache(new File(StoragePaths.getInstance().getCachePath()));
	}

	public static CacheManager getInstance() {
		if (instance == null) {
			synchronized (CacheManager.class) {
				if (instance == null)
					instance = new CacheManager();
			}
		}
		return instance;
	}

	public void setCache( Cache cache) {
		this.cache = cache;
	}

	/**
	 * 设置文件存储目录名称
	 */
	public CacheManager setDirName(String dirName) {

		// The root name is read when paths are built, so it only affects caches opened after this
		// call.
		StoragePaths.getInstance().setRootDirName(dirName);
		return instance;
	}

	public void put(String key, String value) {
		LogUtil.error("==put=="+key+"  "+toKey(key));
		cache.putString(toKey(key), value);
	}

	public String get(String key) {
		LogUtil.error("==get=="+key+"  "+toKey(key));
		return cache.getString(toKey(key));
	}

	/**
	 * 获取缓存文件大小
	 */
	public long getCacheSize() {
		// Uses the working disk cache when there is one; otherwise opens a separate cache on the
		// current cache path.
		if (cache instanceof DiskCache) {
			return ((DiskCache) cache).getSize();
		}
		return new DiskCache(new File(StoragePaths.getInstance().getCachePath())).getSize();
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		if (cache instanceof DiskCache) {
			// Deleting closes the working store, so a new one is opened on the emptied path.
			((DiskCache) cache).clear();
			cache = new DiskCache(new File(StoragePaths.getInstance().getCachePath()));
			return;
		}
		new DiskCache(new File(StoragePaths.getInstance().getCachePath())).clear();
	}
	/**
	 * Keys are hashed with md5 before they reach the disk cache, so any string, including one with
	 * path characters, maps to a fixed-form file key.
	 */
	public String toKey(String key) {
		return CommonUtil.md5(key.getBytes());
	}
}
