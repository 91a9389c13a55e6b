/*
 * Supplies DataEntity<ConstellationDataEntity> results to the DataEntityMapper base. The
 * constructor forwards map and needCache to the base with the repository as enclosing instance,
 * and fetchEntity returns repository.service.parseConstellation applied to its string.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.ConstellationDataEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.ResponseEntity;

import java.util.Map;

class ConstellationRequest extends BaseRequest.DataEntityMapper<DataEntity<ConstellationDataEntity>> {
    final ApiRepositoryImpl repository;

    ConstellationRequest(ApiRepositoryImpl repository, Map<String, String> map, boolean needCache) {
        repository.super(map, needCache);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<ConstellationDataEntity>> fetchEntity(String requestBaseUrl) {
        return repository.service.parseConstellation(requestBaseUrl);
    }
}
