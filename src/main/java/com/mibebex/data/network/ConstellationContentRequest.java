/*
 * Supplies ConstellationContentDataEntity results to the DataEntityMapper base. The constructor
 * passes map and needCache to the base with the repository as enclosing instance, and fetchEntity
 * delegates its string to repository.service.parseConstellationContent.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.ResponseEntity;

import java.util.Map;

class ConstellationContentRequest extends BaseRequest.DataEntityMapper<ConstellationContentDataEntity> {
    final ApiRepositoryImpl repository;

    ConstellationContentRequest(ApiRepositoryImpl repository, Map<String, String> map, boolean needCache) {
        repository.super(map, needCache);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<ConstellationContentDataEntity> fetchEntity(String requestBaseUrl) {
        return repository.service.parseConstellationContent(requestBaseUrl);
    }
}
