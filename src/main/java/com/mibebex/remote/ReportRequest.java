/*
 * Sends a value, key and count through ApiClient.requestWithPairAndCode, running a doOnNext check
 * on each response before it reaches the observer.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class ReportRequest extends BaseRequest<ResponseEntity, ReportRequest.ReportParams> {

    @Override
    Observable<ResponseEntity> createObservable(ReportParams params) {
        // The value goes first even though create takes the key first, so create("k", "v", 3)
        // leads to requestWithPairAndCode("v", "k", 3).
        return ApiClient.getInstance()
                .requestWithPairAndCode(params.value, params.key, params.count)
                .doOnNext(new Consumer<ResponseEntity>() {
                    @Override
                    public void accept(ResponseEntity responseEntity) throws Exception {
                        checkResult(responseEntity);
                    }

                    public void checkResult(ResponseEntity responseEntity) throws Exception {
                        responseEntity.getCode();
                    }
                });
    }

    /**
     * The only way to build ReportParams, since its constructor is private.
     */
    public static ReportParams create(String key, String value, int count) {
        return new ReportParams(key, value, count);
    }

    public static class ReportParams {
        private String key;
        private String value;
        private int count;

        private ReportParams(String key, String value, int count) {
            this.key = key;
            this.value = value;
            this.count = count;
        }
    }
}
