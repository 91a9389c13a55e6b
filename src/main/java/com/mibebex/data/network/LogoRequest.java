/*
 * Binds ResponseDataMapper to LogoEntity. The repository is the inner base class's enclosing
 * instance, and fetchEntity returns repository.service.parseLogo for the given string.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.LogoEntity;
import com.mibebex.data.entity.ResponseEntity;

class LogoRequest extends BaseRequest.ResponseDataMapper<LogoEntity> {
    final ApiRepositoryImpl repository;

    LogoRequest(ApiRepositoryImpl apiRepository) {
        apiRepository.super();
        this.repository = apiRepository;
    }

    @Override
    protected ResponseEntity<LogoEntity> fetchEntity(String requestBaseUrl) {
        return repository.service.parseLogo(requestBaseUrl);
    }
}
