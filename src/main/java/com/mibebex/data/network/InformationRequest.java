/*
 * Supplies DataEntity<InformationEntity> results to the DataEntityMapper base. The map and the
 * isCache flag are forwarded unchanged to the base constructor through the repository, and
 * fetchEntity delegates its string to repository.service.parseInformation.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.InformationEntity;
import com.mibebex.data.entity.ResponseEntity;

import java.util.Map;

class InformationRequest extends BaseRequest.DataEntityMapper<DataEntity<InformationEntity>> {
    final ApiRepositoryImpl repository;

    InformationRequest(ApiRepositoryImpl repository, Map<String, String> map, boolean isCache) {
        repository.super(map, isCache);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<InformationEntity>> fetchEntity(String requestBaseUrl) {
        return repository.service.parseInformation(requestBaseUrl);
    }
}
