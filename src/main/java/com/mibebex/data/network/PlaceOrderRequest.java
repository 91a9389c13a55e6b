package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.ResultEntity;

/**
 * Parses the order placement reply into a ResultEntity, the same way ResultByPairRequest does.
 */
class PlaceOrderRequest extends BaseRequest.ResponseDataMapper<ResultEntity> {

    final ApiRepositoryImpl repository ;

    PlaceOrderRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<ResultEntity> fetchEntity(String responseStr) {
        return repository.service.parseResult(responseStr);
    }
}
