package com.mibebex.data.network;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.UserEntity;

/**
 * Maps a login response to a UserEntity through the repository's shared parser.
 */
class UserRequest extends BaseRequest.ResponseDataMapper<UserEntity> {
    final ApiRepositoryImpl repository ;

    UserRequest(ApiRepositoryImpl repository) {
        // Qualified super call, needed because the mapper is an inner class of BaseRequest bound
        // to this repository.
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<UserEntity> fetchEntity(String responseStr) {
        return repository.service.parseUser(responseStr);
    }
}
