/*
 * Fetches recommendations for the integer type given as the request parameter.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.network.ApiClient;

/**
 * 推荐数据请求
 */
public class RecommendRequest extends BaseRequest<DataEntity<RecommendEntity>, Integer> {
    /**
     * Week recommendation type, passed as the request parameter.
     */
    public static final int RECOMMEND_TYPE_WEEK = 0x02;

    @Override
    Observable<DataEntity<RecommendEntity>> createObservable(Integer param) {
        return ApiClient
                .getInstance()
                .getRecommendations(param);
    }
}
