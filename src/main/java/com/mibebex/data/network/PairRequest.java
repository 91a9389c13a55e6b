package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;

/**
 * Uses parseResponse rather than parseRawResponse to handle the feedback reply.
 */
class PairRequest extends BaseRequest.ResponseMapper {
    final ApiRepositoryImpl repository ;

    PairRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity fetchEntity(String responseStr) {
        return repository.service.parseResponse(responseStr);
    }
}
