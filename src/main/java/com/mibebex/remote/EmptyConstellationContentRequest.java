/*
 * Shares ConstellationContentRequest's result and parameter types, but its createObservable makes
 * no API call and returns null.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.ConstellationContentDataEntity;

public class EmptyConstellationContentRequest extends BaseRequest<ConstellationContentDataEntity, String> {
    @Override
    Observable<ConstellationContentDataEntity> createObservable(String param) {
        return null;
    }
}
