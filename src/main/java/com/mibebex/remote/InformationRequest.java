/*
 * Fetches information entries from ApiClient with the fixed string argument "-1"; the request
 * takes no parameter, so the Void argument is ignored.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.InformationEntity;
import com.mibebex.data.network.ApiClient;

public class InformationRequest extends BaseRequest<DataEntity<InformationEntity>, Void> {

    @Override
    Observable<DataEntity<InformationEntity>> createObservable(Void param) {
        return ApiClient.getInstance().getInformation("-1");
    }
}
