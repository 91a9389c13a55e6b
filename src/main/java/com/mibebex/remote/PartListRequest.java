/*
 * Fetches a page of parts from ApiClient by type, page index, page count, sort and category. For
 * TYPE_NEW only, a map step also starts one getPartRings call per part and stores the rings it
 * returns on that part. Every other type returns the getParts result unchanged.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.network.ApiClient;

/**
 * 栏目列表数据请求
 */
public class PartListRequest extends BaseRequest<DataEntity<PartEntity>, PartListRequest.PartListParams> {
    /**
     * Type codes passed as the first getParts argument; TYPE_NEW alone triggers the per-part ring
     * load, and RecommendPageRequest uses TYPE_TOP.
     */
    public static final int TYPE_ALL = 0x01;
    public static final int TYPE_NEW = 0x02;
    public static final int TYPE_HOT = 0x03;
    public static final int TYPE_TOP = 0x05;
    public static final int TYPE_FEATURED = 0x0b;
    @Override
    Observable<DataEntity<PartEntity>> createObservable(PartListParams param) {
        return param.type==TYPE_NEW ?ApiClient
                .getInstance()
                .getParts(param.type,param.pageIndex,param.pageCount,param.sort,param.categoryId).map(new Function<DataEntity<PartEntity>, DataEntity<PartEntity>>() {
                    @Override
                    public DataEntity<PartEntity> apply(DataEntity<PartEntity> partEntityDataEntity) throws Exception {
                        // 为每个栏目加载前三首铃音
                        for(final PartEntity pe:partEntityDataEntity.getList()){
                            // The map returns the list without waiting for these calls; each
                            // part's rings are set on the same PartEntity object when its own
                            // inner call emits.
                            ApiClient
                            .getInstance()
                            .getPartRings(pe.getPid(),0,3)
                                    .subscribe(new DisposableObserver<DataEntity<RingEntity>>() {

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        // Replaces the part's ring list with the list from the
                                        // response.
                                        @Override
                                        public void onNext(DataEntity<RingEntity> ringEntityDataEntity) {
                                            pe.setRingEntities(ringEntityDataEntity.getList());
                                        }
                                    });
                        }
                        return partEntityDataEntity;
                    }
                })     : ApiClient
                .getInstance()
                .getParts(param.type,param.pageIndex,param.pageCount,param.sort,param.categoryId);
    }

    /**
     * Built only through of, since the constructor is private; the arguments follow the order
     * getParts receives them.
     */
    public static class PartListParams {
        int type;
        int pageIndex;
        int pageCount;
        int sort;
        int categoryId;

        private PartListParams(int type, int pageIndex, int pageCount, int sort, int categoryId) {
            this.type = type;
            this.pageIndex = pageIndex;
            this.pageCount = pageCount;
            this.sort = sort;
            this.categoryId = categoryId;
        }

        public static PartListParams of(int type, int pageIndex, int pageCount, int sort, int categoryId) {
            return new PartListParams(type, pageIndex, pageCount, sort, categoryId);
        }
    }
}
