package com.mibebex.data.network;

import com.mibebex.data.entity.ChecKInEntity;
import com.mibebex.data.entity.ResponseEntity;

/**
 * Parses the check-in reply into a ChecKInEntity through the repository's shared parser.
 */
class CheckInRequest extends BaseRequest.ResponseDataMapper<ChecKInEntity> {
    final ApiRepositoryImpl repository ;

    CheckInRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<ChecKInEntity> fetchEntity(String responseStr) {
        return repository.service.parseCheckIn(responseStr);
    }
}
