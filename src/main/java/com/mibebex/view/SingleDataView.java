/*
 * Declares the same two methods as ItemDataView on top of DataView.
 */
package com.mibebex.view;

// 主要用于下拉数据的接口
public interface SingleDataView<T> extends DataView<T> {

    void onRefreshFailure(String msg);

    // 下拉用，一般为刷新数据方法
    void onRefresh(T data);
}
