/*
 * Sends a value, key and count through ApiClient.cancelOrder and passes the ResponseEntity on,
 * running a doOnNext hook on each item before it reaches the observer.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class ReorderRequest extends BaseRequest<ResponseEntity, ReorderRequest.ReorderParams> {

    @Override
    Observable<ResponseEntity> createObservable(ReorderParams params) {
        return ApiClient.getInstance()
                .cancelOrder(params.value, params.key, params.count)
                .doOnNext(new Consumer<ResponseEntity>() {
                    @Override
                    public void accept(ResponseEntity responseEntity) throws Exception {
                        checkResult(responseEntity);
                    }

                    public void checkResult(ResponseEntity responseEntity) throws Exception {

                    }
                });
    }

    /**
     * The arguments follow the call's order, value first and then key, and the private constructor
     * keeps that order, so create("v", "k", 2) calls cancelOrder("v", "k", 2).
     */
    public static ReorderParams create(String value, String key, int count) {
        return new ReorderParams(value, key, count);
    }

    /**
     * The enclosing request reads these private fields directly, which Java allows for nested
     * classes.
     */
    public static class ReorderParams {
        private String key;
        private String value;
        private int count;

        private ReorderParams(String value, String key, int count) {
            this.key = key;
            this.value = value;
            this.count = count;
        }
    }
}
