/*
 * Fetches the advertisement entity through the shared ApiClient instance; the request takes no
 * parameter, so createObservable ignores its Void argument.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.AdvertisementEntity;
import com.mibebex.data.network.ApiClient;

/**
 * Advertisement数据请求
 */
public class AdvertisementRequest extends BaseRequest<AdvertisementEntity, Void> {
    @Override
    Observable<AdvertisementEntity> createObservable(Void param) {
        return ApiClient
                .getInstance()
                .getAdvertisement();
    }
}
