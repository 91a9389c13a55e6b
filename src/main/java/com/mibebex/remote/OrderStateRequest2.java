/*
 * Fetches a user's order state from ApiClient, passing the request's string parameter straight
 * through as the lookup argument.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.network.ApiClient;

/**
 * 查询用户订单信息
 */
public class OrderStateRequest2 extends BaseRequest<OrderStateEntity, String> {
    @Override
    Observable<OrderStateEntity> createObservable(String param) {
        return ApiClient.getInstance().getOrderState(param);
    }
}
