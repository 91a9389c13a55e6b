/*
 * An untyped ResponseMapper whose fetchEntity, like ResponseRawRequest's, calls
 * repository.service.parseRawResponse. The repository is the inner base class's enclosing
 * instance.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;

class ResponseRequest extends BaseRequest.ResponseMapper {
    final ApiRepositoryImpl repository;

    ResponseRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity fetchEntity(String requestBaseUrl) {
        return repository.service.parseRawResponse(requestBaseUrl);
    }
}
