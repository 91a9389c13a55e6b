package com.mibebex.data.network;

import com.mibebex.data.entity.BannerEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.ResponseEntity;

/**
 * Maps the banner list to a DataEntity of BannerEntity. It is built with no params and no cache
 * flag.
 */
class BannersRequest extends BaseRequest.ResponseDataMapper<DataEntity<BannerEntity>> {
    final ApiRepositoryImpl repository ;

    BannersRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<BannerEntity>> fetchEntity(String responseStr) {
        return repository.service.parseBanner(responseStr);
    }
}
