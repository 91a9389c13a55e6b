package com.mibebex.data.network;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.data.entity.ResponseEntity;

/**
 * Maps the message list response to a DataEntity of MsgEntity items. It is built without params or
 * a cache flag.
 */
class MessagesRequest extends BaseRequest.ResponseDataMapper<DataEntity<MsgEntity>> {
    final ApiRepositoryImpl repository ;

    MessagesRequest(ApiRepositoryImpl repository) {
        repository.super();
        this.repository = repository;
    }

    @Override
    protected ResponseEntity<DataEntity<MsgEntity>> fetchEntity(String responseStr) {
        return repository.service.parseMsg(responseStr);
    }
}
