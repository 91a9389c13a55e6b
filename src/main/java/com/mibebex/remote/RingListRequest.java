/*
 * Fetches a page of rings for a key through ApiClient.getRingListByType.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;

public class RingListRequest extends BaseRequest<RingListDataEntity, RingListRequest.RingListParams> {


    @Override
    Observable<RingListDataEntity> createObservable(RingListParams ringListParams) {
        // The type goes first in the call, ahead of the key.
        return ApiClient.getInstance().getRingListByType(ringListParams.type,
                ringListParams.key,
                ringListParams.page,
                ringListParams.pageSize);
    }

    public static class RingListParams {
        String key;
        String type;
        int page;
        int pageSize;

        /**
         * Only key and page come from the caller; type is fixed to the string "3" and pageSize to
         * 20 for every request.
         */
        public RingListParams(String key, int page) {
            this.key = key;
            this.page = page;
            this.type = "3";
            this.pageSize = 20;
        }

        public static RingListParams create(String key, int page) {
            return new RingListParams(key, page);
        }

    }
}
