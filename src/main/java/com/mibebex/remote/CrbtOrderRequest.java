/*
 * Sends a key and value through ApiClient.unsubscribe and passes the ResponseEntity to the
 * observer; CrbtOrderParams can be built with its public constructor or with the create factory,
 * which does the same thing.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;

public class CrbtOrderRequest extends BaseRequest<ResponseEntity, CrbtOrderRequest.CrbtOrderParams> {

    /**
     * These are public string constants; nothing in createObservable reads them.
     */
    public static final String ORDER_KEY = "order";

    public static final String CRBT_KEY = "crbt";

    @Override
    Observable<ResponseEntity> createObservable(CrbtOrderParams params) {
        return ApiClient.getInstance().unsubscribe(params.key, params.value);
    }

    public static class CrbtOrderParams {
        String key;
        String value;

        public CrbtOrderParams(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public static CrbtOrderParams create(String key, String value) {
            return new CrbtOrderParams(key, value);
        }
    }
}
