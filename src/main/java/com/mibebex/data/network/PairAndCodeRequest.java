package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;

/**
 * Handles the part-like reply as a raw ResponseEntity with no typed payload.
 */
class PairAndCodeRequest extends BaseRequest.ResponseMapper {
    final ApiRepositoryImpl repository ;

    PairAndCodeRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity fetchEntity(String responseStr) {
        return repository.service.parseRawResponse(responseStr);
    }
}
