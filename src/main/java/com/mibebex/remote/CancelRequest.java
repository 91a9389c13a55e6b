/*
 * Sends a key and value pair through ApiClient.bindPhone and passes the ResponseEntity on. The
 * factory sits on the outer class and can still call the private CancelParams constructor, because
 * Java lets an enclosing class reach the private members of its nested classes.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;

public class CancelRequest extends BaseRequest<ResponseEntity, CancelRequest.CancelParams> {

    @Override
    Observable<ResponseEntity> createObservable(CancelParams params) {
        return ApiClient.getInstance().bindPhone(params.key, params.value);
    }

    public static CancelParams create(String key, String value) {
        return new CancelParams(key, value);
    }

    public static class CancelParams {
        private String key;
        private String value;

        private CancelParams(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
