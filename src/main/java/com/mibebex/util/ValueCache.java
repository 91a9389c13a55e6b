/*
 * Process-wide key-value store backed by a ConcurrentHashMap and read through callbacks. get hands
 * the value over once by removing it, while getWithOptionalRemove can leave it in place.
 */
package com.mibebex.util;

import android.support.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于内存存储共享值
 */
public class ValueCache {

	private static ValueCache instance;

	private static final ConcurrentHashMap<Object, Object> cache = new ConcurrentHashMap<>();

	private ValueCache() {

	}

	public static ValueCache getInstance() {
		if (instance == null) {
			synchronized (ValueCache.class) {
				if (instance == null) {
					instance = new ValueCache();
				}
			}
		}
		return instance;
	}

	public interface ValueCallback<T> {
		void onValue(T value);
	}

	public void put(@NonNull Object key, @NonNull Object value) {
		cache.put(key, value);
	}

	public <T> void get(@NonNull Object key, @NonNull ValueCallback<T> callback) {
		getWithOptionalRemove(key, true, callback);
	}

	@SuppressWarnings("unchecked")
	public <T> void getWithOptionalRemove(@NonNull Object key, boolean needRemove,
			@NonNull ValueCallback<T> callback) {
		// When removal is requested, the value is taken atomically before the callback runs.
		Object value = needRemove ? cache.remove(key) : cache.get(key);
		// A missing key passes null; the cast is unchecked, so a wrong T fails only where the
		// callback uses the value.
		callback.onValue((T) value);
	}

}
