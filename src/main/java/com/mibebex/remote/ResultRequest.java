/*
 * Fetches paged results for a key and value pair through ApiClient.getResultByPair, passing page
 * and pageSize unchanged; BaseRequest handles threading and disposal.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;

public class ResultRequest extends BaseRequest<ResultEntity, ResultRequest.ResultParams> {

    /**
     * Public type constants with the values 1 and 2; createObservable itself does not read them.
     */
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    @Override
    Observable<ResultEntity> createObservable(ResultParams resultParams) {
        return ApiClient.getInstance().getResultByPair(resultParams.key,
                resultParams.value,
                resultParams.page,
                resultParams.pageSize);
    }

    public static class ResultParams {
        String key;
        String value;
        int page;
        int pageSize;

        public ResultParams(String key, String value, int page, int pageSize) {
            this.key = key;
            this.value = value;
            this.page = page;
            this.pageSize = pageSize;
        }

        /**
         * Same as the public constructor; no range checks are made on page or pageSize.
         */
        public static ResultParams create(String key, String value, int page, int pageSize) {
            return new ResultParams(key, value, page, pageSize);
        }
    }
}
