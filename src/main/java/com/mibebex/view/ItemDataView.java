/*
 * Adds to DataView a refresh result and its failure callback.
 */
package com.mibebex.view;

public interface ItemDataView<T> extends DataView<T> {
    void onRefreshFailure(String msg);

    void onRefresh(T data);
}
