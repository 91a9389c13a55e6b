/*
 * Checks in with the app version name and two empty strings; the Void parameter takes null and is
 * ignored.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ChecKInEntity;
import com.mibebex.data.network.ApiClient;
import com.mibebex.util.CommonUtil;

import io.reactivex.Observable;

public class CheckInRequest extends BaseRequest<ChecKInEntity, Void> {

    @Override
    Observable<ChecKInEntity> createObservable(Void aVoid) {
        String versionName = CommonUtil.getVersionName();
        // Concatenating with an empty string turns a null version name into the text "null"
        // instead of passing null.
        return ApiClient.getInstance()
                .checkIn(versionName + "", "", "");
    }
}
