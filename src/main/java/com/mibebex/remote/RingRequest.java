/*
 * Fetches ring data for a key and an integer type through ApiClient.getRing, with both values
 * carried in RingParams.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.network.ApiClient;

/**
 * 查询铃音
 */
public class RingRequest extends BaseRequest<DataEntity<RingEntity>, RingRequest.RingParams> {

    @Override
    Observable<DataEntity<RingEntity>> createObservable(final RingParams param) {
        return ApiClient
                .getInstance()
                .getRing(param.key, param.type);
    }

    /**
     * The public constructor and of are equivalent; both store key and type unchanged.
     */
    public static class RingParams {
        String key;
        int type;

        public RingParams(String key, int type) {
            this.key = key;
            this.type = type;
        }

        public static RingParams of(String key, int type) {
            return new RingParams(key, type);
        }
    }
}
