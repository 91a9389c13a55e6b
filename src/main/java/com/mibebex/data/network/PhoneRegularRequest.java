package com.mibebex.data.network;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PhoneRegularEntity;
import com.mibebex.data.entity.ResponseEntity;

/**
 * Maps the phone-number rule list. It has no params or cache flag, unlike the DataEntityMapper
 * requests.
 */
class PhoneRegularRequest extends BaseRequest.ResponseDataMapper<DataEntity<PhoneRegularEntity>> {
    final ApiRepositoryImpl repository ;

    PhoneRegularRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<PhoneRegularEntity>> fetchEntity(String responseStr) {
        return repository.service.parsePhoneRegular(responseStr);
    }
}
