package com.mibebex.data.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缓存处理
 */
public interface Cache {
    /**
     * 放String
     */
    void putString(String key, String val);

    /**
     * 放字节数组
     */
    void putBytes(String key, byte[] val);

    /**
     * 放JsonObject
     */
    void putJsonObject(String key, JSONObject val);

    /**
     * 放JsonArray
     */
    void putJsonArray(String key, JSONArray val);

    /**
     * 存放位图
     */
    void putBitmap(String key, Bitmap bitmap);

    /**
     * 存放drawable
     *
     * @param key
     * @param drawable
     */
    void putDrawable(String key, Drawable drawable);

    /**
     * 存放Serializable
     *
     * @param key
     * @param value
     */
    void putSerializable(String key, Serializable value);

    /**
     * 得到String
     */
    String getString(String key);

    /**
     * 得到字节数组
     */
    byte[] getBytes(String key);

    /**
     * 得到JsonObject
     */
    JSONObject getJsonObject(String key);

    /**
     * 得到JsonArray
     */
    JSONArray getJsonArray(String key);

    /**
     * 得到Bitmap
     */
    Bitmap getBitmap(String key);

    /**
     * 得到Drawable
     */
    Drawable getDrawable(String key);

    /**
     * 得到对象
     */
    <T> T getObject(String key);

    /**
     * 获取缓存大小
     */
    long getSize();

    /**
     * 清除
     */
    void clear();

}
