package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;

/**
 * Handles the delete-setting reply as a raw ResponseEntity with no typed data.
 */
class TripleRequest extends BaseRequest.ResponseMapper {

    final ApiRepositoryImpl repository ;

    TripleRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity fetchEntity(String responseStr) {
        return repository.service.parseRawResponse(responseStr);
    }
}
