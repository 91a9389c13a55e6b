/*
 * A DataEntityMapper for ring lists. The map and needCache flag go to the base constructor, and
 * fetchEntity calls repository.service.parseRingListSource1, the same parser RingListRequest uses.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.RingListDataEntity;

import java.util.Map;

class RingListCachedRequest extends BaseRequest.DataEntityMapper<RingListDataEntity> {
    final ApiRepositoryImpl repository;

    RingListCachedRequest(ApiRepositoryImpl repository, Map<String, String> map, boolean needCache) {
        repository.super(map, needCache);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<RingListDataEntity> fetchEntity(String requestBaseUrl) {
        return repository.service.parseRingListSource1(requestBaseUrl);
    }
}
