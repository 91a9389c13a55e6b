/*
 * Searches rings by keyword with a page number and page size, returning one RingListDataEntity
 * page from ApiClient.getRingList.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.network.ApiClient;

/**
 * 查询铃音
 */
public class RingListRequest2 extends BaseRequest<RingListDataEntity, RingListRequest2.RingListParams> {

    @Override
    Observable<RingListDataEntity> createObservable(final RingListParams param) {
        return ApiClient
                .getInstance()
                .getRingList(param.keyword, param.page, param.pageSize);
    }

    /**
     * Built only through of, since the constructor is private; the fields go to getRingList in
     * keyword, page, page size order.
     */
    public static class RingListParams {
        String keyword;
        int page;
        int pageSize;

        private RingListParams(String keyword, int page, int pageSize) {
            this.keyword = keyword;
            this.page = page;
            this.pageSize = pageSize;
        }

        public static RingListParams of(String keyword, int page, int pageSize) {
            return new RingListParams(keyword, page, pageSize);
        }
    }
}
