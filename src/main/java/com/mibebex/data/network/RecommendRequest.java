/*
 * Supplies DataEntity<RecommendEntity> results to the DataEntityMapper base. The params map and
 * needCache flag go to the base constructor with the repository as enclosing instance, and
 * fetchEntity delegates to repository.service.parseRecommend.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.ResponseEntity;

import java.util.Map;

class RecommendRequest extends BaseRequest.DataEntityMapper<DataEntity<RecommendEntity>> {
    final ApiRepositoryImpl repository;

    RecommendRequest(ApiRepositoryImpl repository, Map<String, String> params, boolean needCache) {
        repository.super(params, needCache);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<RecommendEntity>> fetchEntity(String requestBaseUrl) {
        return repository.service.parseRecommend(requestBaseUrl);
    }
}
