/*
 * Supplies DataEntity<FileUrlEntity> results to the DataEntityMapper base. The constructor
 * forwards map and needCache to the base with the repository as enclosing instance, and
 * fetchEntity delegates to repository.service.parseFileUrl.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.FileUrlEntity;
import com.mibebex.data.entity.ResponseEntity;

import java.util.Map;

class FileUrlRequest extends BaseRequest.DataEntityMapper<DataEntity<FileUrlEntity>> {
    final ApiRepositoryImpl repository;

    FileUrlRequest(ApiRepositoryImpl repository, Map<String, String> map, boolean needCache) {
        repository.super(map, needCache);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<FileUrlEntity>> fetchEntity(String requestBaseUrl) {
        return repository.service.parseFileUrl(requestBaseUrl);
    }
}
