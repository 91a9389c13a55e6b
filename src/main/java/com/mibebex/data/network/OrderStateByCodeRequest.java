package com.mibebex.data.network;

import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.ResponseEntity;

/**
 * Parses the unsubscribe-params reply into an OrderStateEntity with the repository's shared
 * parser.
 */
class OrderStateByCodeRequest extends BaseRequest.ResponseDataMapper<OrderStateEntity> {
    final ApiRepositoryImpl repository ;

    OrderStateByCodeRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<OrderStateEntity> fetchEntity(String responseStr) {
        return repository.service.parseOrderState(responseStr);
    }
}
