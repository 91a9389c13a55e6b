/*
 * Supplies DayRecommendDataEntity results to the DataEntityMapper base. The params map and
 * needCache flag go to the base constructor through the repository, and fetchEntity delegates its
 * string to repository.service.parseDayRecommend.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.ResponseEntity;

import java.util.Map;

class DayRecommendRequest extends BaseRequest.DataEntityMapper<DayRecommendDataEntity> {
    final ApiRepositoryImpl repository;

    DayRecommendRequest(ApiRepositoryImpl repository, Map<String, String> params, boolean needCache) {
        repository.super(params, needCache);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DayRecommendDataEntity> fetchEntity(String requestBaseUrl) {
        return repository.service.parseDayRecommend(requestBaseUrl);
    }
}
