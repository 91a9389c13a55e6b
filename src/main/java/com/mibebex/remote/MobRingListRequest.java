/*
 * Loads a ring list from one of two sources, chosen by the source field of MobRingListParams. With
 * source 2 it asks WebJsAPI for the session user's rings by mobile number, swaps in a local play
 * URL for any ring already stored in the database whose file exists, and packs the rings into a
 * RingListDataEntity. Any other source value calls ApiClient's paged ring list with keyword, city,
 * page, page size and sort. request sets the threading to match: the WebJsAPI path is subscribed
 * on the calling thread, and the paged path on a new thread with results delivered on the main
 * thread.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.db.dao.RingEntityDao;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.network.ApiClient;
import com.mibebex.exception.ApiException;
import com.mibebex.ringset.DatabaseManager;
import com.mibebex.ringset.SessionManager;
import com.mibebex.util.AppUtil;
import com.mibebex.util.Checks;
import org.greenrobot.greendao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询铃音
 */
public class MobRingListRequest extends BaseRequest<RingListDataEntity, MobRingListRequest.MobRingListParams> {

    /**
     * Both branches check the observer first and hand the subscription's Disposable to
     * addDisposable; only the thread switching differs.
     */
    @Override
    public void request(DisposableObserver<RingListDataEntity> observer, MobRingListParams param) {
        Checks.checkNotNull(observer);
        // Source 2 is the only value that takes the WebJsAPI branch, both here and in
        // createObservable, so the two checks must stay in step.
        if(param.source==2){
            addDisposable((Disposable)createObservable(param).subscribeWith(observer));
        }else{
            addDisposable((Disposable)createObservable(param).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer));
        }
    }

    @Override
    Observable<RingListDataEntity> createObservable(final MobRingListParams param) {
        return param.source==2?Observable.create(new ObservableOnSubscribe<RingListDataEntity>(){

            @Override
            public void subscribe(final ObservableEmitter<RingListDataEntity> emitter) throws Exception {

                // The session user's mobile number is read when the observable is subscribed, not
                // when the params are built.
                WebJsAPI api=WebJsAPI.getInstance(AppUtil.getContext());
                if(api!=null){
                    api.getUserRingBase(SessionManager.getInstance().getUserEntity(true).getMobile(), new WebJsAPI.ResultCallback() {
                        @Override
                        public void onResult(MobBizOperateResultEntity data) {
                            if (!emitter.isDisposed()) {
                                if(data.getCode()==1){
                                    MobBizOperateResultEntity.Data resultData=data.getData();
                                    // A null data block with code 1 ends the stream with an
                                    // error.
                                    if(resultData!=null){
                                        RingListDataEntity listData=new RingListDataEntity();
                                        List<RingEntity> ringEntities=resultData.getRingEntities();
                                        List<RingEntity> ringList=new ArrayList<RingEntity>();
                                        // An empty or null ring list counts as failure and is
                                        // reported with the result block's own message rather than
                                        // the outer one.
                                        if(ringEntities!=null&&ringEntities.size()>0){
                                            for(RingEntity entity:ringEntities){
                                                // 本地已有该铃音的文件时使用本地播放地址
                                                List<RingEntity> ringEntities2 = DatabaseManager.getInstance().getDao(true).getRingEntityDao().queryBuilder().where(RingEntityDao.Properties.ringid.eq(entity.getSpringid()), new WhereCondition[0]).list();

                                                // The local URL is used only when exactly one stored
                                                // row matches and its file exists on disk; zero or
                                                // several matches keep the URL from WebJsAPI.
                                                if (ringEntities2 != null && ringEntities2.size() == 1) {
                                                    String playUrl = ringEntities2.get(0).getPlayUrl();
                                                    if (new File(playUrl).exists()) {
                                                        entity.setPlayUrl(playUrl);
                                                    }
                                                }
                                                ringList.add(entity);
                                            }
                                            listData.setList(ringList);
                                            // Both counts equal the number of rings returned; for
                                            // example, 3 rings give list_count 3 and total_count
                                            // 3.
                                            listData.setList_count(ringEntities.size());
                                            listData.setTotal_count(ringEntities.size());
                                            emitter.onNext(listData);
                                            emitter.onComplete();
                                        }else{
                                            emitter.onError(new ApiException(-1,resultData.getResMsg()));
                                        }
                                    }else{
                                        emitter.onError(new ApiException(-1,data.getMessage()));
                                    }
                                }else {
                                    // Any code other than 1 fails with an ApiException of code -1
                                    // and the outer message.
                                    emitter.onError(new ApiException(-1,data.getMessage()));
                                }
                            }
                        }
                    });
                }
            }
        }):ApiClient
                .getInstance()
                .getRingListPaged(param.keyword,param.city, param.page, param.pageSize,param.sort);
    }
    /**
     * Parameters for both branches; keyword, city, page, pageSize and sort are read only on the
     * paged ApiClient path.
     */
    public static class MobRingListParams {
        String keyword;
        String city;
        int page;
        int pageSize;
        int sort;
        int source;

        public MobRingListParams(String keyword, String city, int page, int pageSize,int sort,int source) {
            this.keyword = keyword;
            this.city = city;
            this.page = page;
            this.pageSize = pageSize;
            this.sort=sort;
            this.source=source;
        }

        /**
         * Defaults are page size 20, sort 0 and source -1, which selects the paged API.
         */
        public static MobRingListParams of(String keyword, String city, int page) {
            return new MobRingListParams(keyword,city,page,20,0,-1);
        }
        public static MobRingListParams of(String keyword, String city, int page,int pageSize,int sort) {
            return new MobRingListParams(keyword,city,page,pageSize,sort,-1);
        }
        /**
         * Same defaults, with an empty city.
         */
        public static MobRingListParams of(String keyword,int page) {
            return new MobRingListParams(keyword,"",page,20,0,-1);
        }
        /**
         * The only factory that sets source. With 2, the WebJsAPI path reads none of the other
         * fixed values; with any other value, keyword "2", page 0 and page size -1 go to the paged
         * API.
         */
        public static MobRingListParams of(int source) {
            return new MobRingListParams("2","",0,-1,0,source);
        }
    }
}
