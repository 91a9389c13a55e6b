package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.VcodeEntity;

/**
 * Maps the verification code response to a VcodeEntity with the shared parser.
 */
class VcodeRequest extends BaseRequest.ResponseDataMapper<VcodeEntity> {
    final ApiRepositoryImpl repository ;

    VcodeRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<VcodeEntity> fetchEntity(String responseStr) {
        return repository.service.parseVcode(responseStr);
    }
}
