/*
 * Generic page wrapper holding an item list, two counts and a cache flag. Subclasses add their own
 * fields and read these protected fields directly.
 */
package com.mibebex.data.entity;

import java.util.List;

/**
 * Description : 有分页功能的数据请求 实体
 */

public class DataEntity<T> {

    protected List<T> list;

    protected int list_count;
    protected int total_count;

    /**
     * False by default; the accessors are isFromCache and setFromCache rather than a getter named
     * after the field.
     */
    protected boolean isFromCache;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getList_count() {
        return list_count;
    }

    public void setList_count(int list_count) {
        this.list_count = list_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }
}
