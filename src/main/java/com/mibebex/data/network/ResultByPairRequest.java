package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.ResultEntity;

/**
 * Parses the open-ringback response into a ResultEntity through the repository's shared parser.
 */
class ResultByPairRequest extends BaseRequest.ResponseDataMapper<ResultEntity> {
    final ApiRepositoryImpl repository ;

    ResultByPairRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<ResultEntity> fetchEntity(String responseStr) {
        return repository.service.parseResult(responseStr);
    }
}
