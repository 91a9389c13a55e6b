/*
 * Binds ResponseDataMapper to OrderStateEntity. The repository is the enclosing instance of the
 * inner base, and fetchEntity returns repository.service.parseOrderState applied to its string.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.ResponseEntity;

class OrderStateRequest extends BaseRequest.ResponseDataMapper<OrderStateEntity> {
    final ApiRepositoryImpl repository;

    OrderStateRequest(ApiRepositoryImpl apiRepository) {
        apiRepository.super();
        this.repository = apiRepository;
    }

    @Override
    protected ResponseEntity<OrderStateEntity> fetchEntity(String requestBaseUrl) {
        return repository.service.parseOrderState(requestBaseUrl);
    }
}
