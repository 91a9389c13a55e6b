/*
 * A ResponseDataMapper for a DataEntity of RingEntity. The repository is bound as enclosing
 * instance of the inner base, and fetchEntity returns repository.service.parseRingByDataEntity for
 * the given string.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.RingEntity;

class RingRequest extends BaseRequest.ResponseDataMapper<DataEntity<RingEntity>> {
    final ApiRepositoryImpl repository;

    RingRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<RingEntity>> fetchEntity(String requestBaseUrl) {
        return repository.service.parseRingByDataEntity(requestBaseUrl);
    }
}
