/*
 * Loads constellation content for the string given as the request parameter, forwarding it to
 * ApiClient together with a fixed second argument of -1.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.network.ApiClient;

/**
 * 星座内容数据请求
 */
public class ConstellationContentRequest extends BaseRequest<ConstellationContentDataEntity, String> {
    @Override
    Observable<ConstellationContentDataEntity> createObservable(String param) {
        return ApiClient.getInstance().getConstellationContent(param,-1);
    }
}
