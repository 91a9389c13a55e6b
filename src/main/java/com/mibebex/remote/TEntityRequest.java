/*
 * Fetches TEntity data through ApiClient.getTData, using a key and an integer type taken from
 * TEntityParams.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.TEntity;
import com.mibebex.data.network.ApiClient;

/**
 * TEntity数据请求
 */
public class TEntityRequest extends BaseRequest<DataEntity<TEntity>, TEntityRequest.TEntityParams> {

    @Override
    Observable<DataEntity<TEntity>> createObservable(final TEntityParams param) {
        return ApiClient
                .getInstance()
                .getTData(param.key, param.type);
    }

    /**
     * Instances come only from of; the private constructor stores key and type as given.
     */
    public static class TEntityParams {
        String key;
        int type;

        private TEntityParams(String key, int type) {
            this.key = key;
            this.type = type;
        }

        public static TEntityParams of(String key, int type) {
            return new TEntityParams(key, type);
        }
    }
}
