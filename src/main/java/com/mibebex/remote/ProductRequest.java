/*
 * Looks up a product through ApiClient.fetchById with a status and a name; STATUS_ONE and
 * STATUS_ZERO are the two status values defined here.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;

public class ProductRequest extends BaseRequest<ResponseEntity, ProductRequest.ProductParams> {

    public static final int STATUS_ONE = 1;
    public static final int STATUS_ZERO = 0;

    @Override
    Observable<ResponseEntity> createObservable(ProductParams productParams) {
        return ApiClient.getInstance().fetchById(productParams.status, productParams.name);
    }

    public static class ProductParams {
        int status;
        String name;

        public ProductParams(int status, String name) {
            this.status = status;
            this.name = name;
        }

        /**
         * Takes name before status, the reverse of the constructor's order, so create("x", 1)
         * builds status 1 with name "x".
         */
        public static ProductParams create(String name, int status) {
            return new ProductParams(status, name);
        }
    }
}
