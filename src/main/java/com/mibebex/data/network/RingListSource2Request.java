/*
 * A ring-list DataEntityMapper built through the base's no-argument constructor, unlike the other
 * ring-list requests. Its fetchEntity calls repository.service.parseRingListSource2 instead of the
 * source-1 parser.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.RingListDataEntity;

class RingListSource2Request extends BaseRequest.DataEntityMapper<RingListDataEntity> {
    final ApiRepositoryImpl repository;

    RingListSource2Request(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<RingListDataEntity> fetchEntity(String requestBaseUrl) {
        return repository.service.parseRingListSource2(requestBaseUrl);
    }
}
