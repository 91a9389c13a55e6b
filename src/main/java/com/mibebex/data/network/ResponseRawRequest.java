/*
 * A ResponseMapper subclass that yields an untyped ResponseEntity. fetchEntity passes its string
 * to repository.service.parseRawResponse, with the repository as enclosing instance of the inner
 * base.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;

class ResponseRawRequest extends BaseRequest.ResponseMapper {
    final ApiRepositoryImpl repository;

    ResponseRawRequest(ApiRepositoryImpl apiRepository) {
        apiRepository.super();
        this.repository = apiRepository;
    }

    @Override
    protected ResponseEntity fetchEntity(String requestBaseUrl) {
        return repository.service.parseRawResponse(requestBaseUrl);
    }
}
