/*
 * Base screen contract: a success result with data of type T, or a failure message.
 */
package com.mibebex.view;

public interface DataView<T> extends PageContainerView {
    void onSuccess(T data);

    void onFailure(String msg);
}
