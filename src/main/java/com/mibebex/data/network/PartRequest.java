package com.mibebex.data.network;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.util.LogUtil;

import java.util.Map;

/**
 * Maps part lists. Caching is requested only for the first page, so later pages always come from
 * the network.
 */
class PartRequest extends BaseRequest.DataEntityMapper<DataEntity<PartEntity>> {

    final ApiRepositoryImpl repository ;

    PartRequest(ApiRepositoryImpl repository, Map<String, String> params, boolean isCached) {
        repository.super(params, isCached);
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<PartEntity>> fetchEntity(String responseStr) {
        // Logs the full body of every response before it is parsed.
        LogUtil.error("responseStr===>"+responseStr);
        return repository.service.parsePart(responseStr);
    }
}
