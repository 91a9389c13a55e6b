package com.mibebex.data.network;

import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.ResponseEntity;

import java.util.Map;

/**
 * Maps activity list responses. Caching follows the isCached flag, which the repository sets only
 * for page 0.
 */
class ActivitiesRequest extends BaseRequest.DataEntityMapper<DataEntity<ActivityEntity>> {
    final ApiRepositoryImpl repository ;

    ActivitiesRequest(ApiRepositoryImpl repository, Map<String, String> params, boolean isCached) {
        repository.super(params, isCached);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<ActivityEntity>> fetchEntity(String responseStr) {
        return repository.service.parseActivity(responseStr);
    }
}
