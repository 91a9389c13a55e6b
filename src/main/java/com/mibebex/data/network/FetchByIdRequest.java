package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;

/**
 * Wraps the raw parse as the data type, so the response entity is also its own payload.
 */
class FetchByIdRequest extends BaseRequest.ResponseDataMapper<ResponseEntity> {
    final ApiRepositoryImpl repository ;

    FetchByIdRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<ResponseEntity> fetchEntity(String responseStr) {
        return repository.service.parseRawResponse(responseStr);
    }
}
