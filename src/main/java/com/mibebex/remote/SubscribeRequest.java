/*
 * Sends a key and value pair through ApiClient.requestWithPair and passes the ResponseEntity to
 * the observer, leaving threading and disposal to BaseRequest; the constructor and the create
 * factory of SubscribeParams are equivalent.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;

public class SubscribeRequest extends BaseRequest<ResponseEntity, SubscribeRequest.SubscribeParams> {

    @Override
    Observable<ResponseEntity> createObservable(SubscribeParams subscribeParams) {
        return ApiClient.getInstance().requestWithPair(subscribeParams.key, subscribeParams.value);
    }

    public static class SubscribeParams{

        String key;
        String value;

        public SubscribeParams(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public static SubscribeParams create(String key, String value) {
            return new SubscribeParams(key, value);
        }
    }

}
