/*
 * Fetches phone-number rule data from ApiClient; the request needs no parameter, so the Void
 * argument is ignored and each call makes the same request.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PhoneRegularEntity;
import com.mibebex.data.network.ApiClient;

/**
 * 电话号码规则数据请求
 */
public class PhoneRegularRequest extends BaseRequest<DataEntity<PhoneRegularEntity>, Void> {
    @Override
    Observable<DataEntity<PhoneRegularEntity>> createObservable(Void params) {
        return ApiClient.getInstance().getPhoneRegular();
    }
}
