/*
 * Loads the banner list through ApiClient.getBanners with no arguments; BannerParams holds no
 * fields, so createObservable ignores it.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.BannerEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;

public class BannerRequest extends BaseRequest<DataEntity<BannerEntity>, BannerRequest.BannerParams> {

    @Override
    Observable<DataEntity<BannerEntity>> createObservable(BannerParams bannerParams) {
        return ApiClient.getInstance().getBanners();
    }

    public static class BannerParams {

        private BannerParams() {
        }

        public static BannerParams create() {
            return new BannerParams();
        }
    }
}
