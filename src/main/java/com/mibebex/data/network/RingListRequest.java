/*
 * A DataEntityMapper for ring lists, built with a map and needCache flag that are passed to the
 * base. fetchEntity delegates to repository.service.parseRingListSource1, as RingListCachedRequest
 * also does.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.RingListDataEntity;

import java.util.Map;

class RingListRequest extends BaseRequest.DataEntityMapper<RingListDataEntity> {
    final ApiRepositoryImpl repository;

    RingListRequest(ApiRepositoryImpl repository, Map<String, String> map, boolean needCache) {
        repository.super(map, needCache);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<RingListDataEntity> fetchEntity(String requestBaseUrl) {
        return repository.service.parseRingListSource1(requestBaseUrl);
    }
}
