/*
 * Binds ResponseDataMapper to CrbtStateEntity. The repository serves as enclosing instance of the
 * inner base, and fetchEntity returns repository.service.parseCrbtState applied to the given
 * string.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.CrbtStateEntity;
import com.mibebex.data.entity.ResponseEntity;

class CrbtStateRequest extends BaseRequest.ResponseDataMapper<CrbtStateEntity> {
    final ApiRepositoryImpl repository;

    CrbtStateRequest(ApiRepositoryImpl apiRepository) {
        apiRepository.super();
        this.repository = apiRepository;
    }

    @Override
    protected ResponseEntity<CrbtStateEntity> fetchEntity(String requestBaseUrl) {
        return repository.service.parseCrbtState(requestBaseUrl);
    }
}
