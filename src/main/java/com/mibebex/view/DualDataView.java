/*
 * Adds to DataView separate refresh and load-more results, each with its own failure callback.
 */
package com.mibebex.view;

public interface DualDataView<T> extends DataView<T> {

    void onRefreshFailure(String msg);

    // 下拉用，一般为刷新数据方法
    void onRefresh(T data);

    void onLoadMoreFailure(String msg);

    // 上拉用，一般为加载更多方法
    void onLoadMore(T data);
}
