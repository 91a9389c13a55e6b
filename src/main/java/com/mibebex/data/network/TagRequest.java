/*
 * Supplies DataEntity<TagEntity> results to the DataEntityMapper base. The map and needCache flag
 * go to the base constructor with the repository as enclosing instance, and fetchEntity delegates
 * to repository.service.parseTag.
 */
package com.mibebex.data.network;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.TagEntity;

import java.util.Map;

class TagRequest extends BaseRequest.DataEntityMapper<DataEntity<TagEntity>> {
    final ApiRepositoryImpl repository;

    TagRequest(ApiRepositoryImpl repository, Map<String, String> map, boolean needCache) {
        repository.super(map, needCache);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<TagEntity>> fetchEntity(String requestBaseUrl) {
        return repository.service.parseTag(requestBaseUrl);
    }
}
