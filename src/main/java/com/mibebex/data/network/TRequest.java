package com.mibebex.data.network;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.TEntity;

/**
 * Maps the user list for getTData with parseT. RingRequest is built from the same params builder.
 */
class TRequest extends BaseRequest.ResponseDataMapper<DataEntity<TEntity>> {

    final ApiRepositoryImpl repository ;

    TRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<TEntity>> fetchEntity(String responseStr) {
        return repository.service.parseT(responseStr);
    }
}
