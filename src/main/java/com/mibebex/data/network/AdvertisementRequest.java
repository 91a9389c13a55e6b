/*
 * Adapts the ResponseDataMapper base to advertisement data: the qualified repository.super() call
 * makes the repository the enclosing instance of the inner base class, and fetchEntity hands its
 * string to repository.service.parseAdvertisement.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.AdvertisementEntity;
import com.mibebex.data.entity.ResponseEntity;

/**
 * 广告位请求
 */
class AdvertisementRequest extends BaseRequest.ResponseDataMapper<AdvertisementEntity> {
    final ApiRepositoryImpl repository;

    AdvertisementRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<AdvertisementEntity> fetchEntity(String requestBaseUrl) {
        return repository.service.parseAdvertisement(requestBaseUrl);
    }
}
