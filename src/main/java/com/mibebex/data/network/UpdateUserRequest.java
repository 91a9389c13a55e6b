package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;

/**
 * Returns the unparsed ResponseEntity for user binding updates, with no typed data.
 */
class UpdateUserRequest extends BaseRequest.ResponseMapper {
    final ApiRepositoryImpl repository ;

    UpdateUserRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity fetchEntity(String responseStr) {
        return repository.service.parseRawResponse(responseStr);
    }
}
