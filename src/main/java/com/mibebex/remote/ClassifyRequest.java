/*
 * Builds the classify page from two getParts calls that differ only in their first argument, 5 and
 * 11, combined with Observable.zip. The first result's list becomes the part entities and the
 * second's becomes the tag entities.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ClassifyPage;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

public class ClassifyRequest extends BaseRequest<ClassifyPage, Void> {

    @Override
    Observable<ClassifyPage> createObservable(Void aVoid) {
        // zip emits only after both calls have emitted, and an error from either call fails the
        // whole page, so a partial page is never delivered.
        return Observable.zip(ApiClient.getInstance().getParts(5, 0, 0, -1, 1),
                ApiClient.getInstance().getParts(11, 0, 0, -1, 1),
                new BiFunction<DataEntity<PartEntity>, DataEntity<PartEntity>, ClassifyPage>() {
                    @Override
                    public ClassifyPage apply(DataEntity<PartEntity> partEntityDataEntity,
                                              DataEntity<PartEntity> partEntityDataEntity2) throws Exception {
                        ClassifyPage classifyPage = new ClassifyPage();
                        classifyPage.setPartEntities(partEntityDataEntity.getList());
                        classifyPage.setTagEntities(partEntityDataEntity2.getList());
                        return classifyPage;
                    }
                });

    }
}
