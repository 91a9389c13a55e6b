/*
 * Sets a ring for a key on one of two paths chosen by carrier type. For type 2 it calls setRing on
 * the WebJsAPI bridge and turns the callback into a one-item Observable; for other types it places
 * an order through ApiClient.placeOrder with every BuyRingParams field. The overridden request
 * repeats the carrier check so the type 2 stream gets no subscribeOn, which means the bridge call
 * starts on the thread that calls request. The other path keeps the io-then-main-thread scheduling
 * of BaseRequest. Both paths deliver a ResultEntity and register the subscription for dispose.
 */
package com.mibebex.remote;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.network.ApiClient;
import com.mibebex.exception.ServerException;
import com.mibebex.util.AppUtil;
import com.mibebex.util.Checks;
import com.mibebex.util.CarrierPrefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BuyRingRequest extends BaseRequest<ResultEntity, BuyRingRequest.BuyRingParams> {

    @Override
    public void request(DisposableObserver<ResultEntity> observer, BuyRingParams params) {
        Checks.checkNotNull(observer);
        // Dereferencing params here means a null params fails with a NullPointerException before
        // any work starts.
        Checks.checkNotNull(params.key);

        if (CarrierPrefs.getInstance().getCarrierType(params.key) == 2) {
            // No scheduler is set here; the observeOn inside createObservable already moves
            // results to the main thread.
            Disposable disposable = createObservable(params)
                    .subscribeWith(observer);

            addDisposable(disposable);
        } else {
            Disposable disposable = createObservable(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer);

            addDisposable(disposable);
        }
    }

    @Override
    Observable<ResultEntity> createObservable(final BuyRingParams params) {
        if (CarrierPrefs.getInstance().getCarrierType(params.key) == 2) {
            return Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter)
                        throws Exception {
                    WebJsAPI.getInstance(AppUtil.getContext()).setRing(params.key,
                            params.mode, new WebJsAPI.ResultCallback() {
                                @Override
                                public void onResult(MobBizOperateResultEntity entity) {
                                    // A callback that arrives after the subscriber has disposed is
                                    // dropped rather than emitted.
                                    if (!emitter.isDisposed()) {
                                        // Code 1 becomes a single item followed by completion; any
                                        // other code, for example 0, ends the stream with a
                                        // ServerException carrying that code and the bridge
                                        // message.
                                        if (entity.getCode() == 1) {
                                            emitter.onNext(entity);
                                            emitter.onComplete();
                                        } else {
                                            emitter.onError(new ServerException(entity.getCode(), entity.getMessage()));
                                        }
                                    }
                                }
                            });
                }
            })
                    .map(new Function<MobBizOperateResultEntity, ResultEntity>() {
                        @Override
                        public ResultEntity apply(MobBizOperateResultEntity mobBizOperateResultEntity) throws Exception {
                            return toResultEntity(mobBizOperateResultEntity);
                        }

                        // Only the message is copied, and res is set to 1, which matches the fact
                        // that only bridge code 1 reaches onNext.
                        public ResultEntity toResultEntity(MobBizOperateResultEntity mobBizOperateResultEntity) throws Exception {
                            ResultEntity entity = new ResultEntity();
                            entity.setRes(1);
                            entity.setMessage(mobBizOperateResultEntity.getMessage());
                            return entity;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            // The argument order follows the BuyRingParams fields exactly, from key through
            // flagFive.
            return ApiClient.getInstance().placeOrder(params.key,
                    params.value,
                    params.description,
                    params.count,
                    params.limit,
                    params.mode,
                    params.flagOne,
                    params.flagTwo,
                    params.flagThree,
                    params.flagFour,
                    params.flagFive);
        }
    }

    /**
     * The fields are package-private so createObservable reads them directly; the public
     * constructor sets all eleven, while create fixes most of them.
     */
    public static class BuyRingParams {
        String key;
        String value;
        String description;
        int count;
        int limit;
        String mode;
        int flagOne;
        int flagTwo;
        int flagThree;
        int flagFour;
        int flagFive;

        public BuyRingParams(String key, String value,
                             String description, int count, int limit,
                             String mode, int flagOne, int flagTwo,
                             int flagThree, int flagFour, int flagFive) {
            this.key = key;
            this.value = value;
            this.description = description;
            this.count = count;
            this.limit = limit;
            this.mode = mode;
            this.flagOne = flagOne;
            this.flagTwo = flagTwo;
            this.flagThree = flagThree;
            this.flagFour = flagFour;
            this.flagFive = flagFive;
        }


        /**
         * Fills the fields the caller does not set with fixed values: empty value and description,
         * count 2, and flags 0, 1, 1, 1, 0 in order.
         */
        public static BuyRingParams create(String key,
                                               String mode, int limit) {
            return new BuyRingParams(key, "",
                    "", 2, limit,
                    mode, 0, 1, 1, 1, 0);
        }
    }
}
