/*
 * Fetches order state for a key, choosing a path by carrier type. For type 2 it waits for the
 * current activity's page to load, calls cancelMonthRing through the WebJsAPI bridge and builds an
 * OrderStateEntity from the callback. For other types it asks ApiClient.getOrderStateByCode with
 * the key, type and value. The overridden request leaves out subscribeOn on the type 2 path, so
 * the load check starts on the calling thread, and it adds observeOn there because
 * createObservable does not.
 */
package com.mibebex.remote;

import android.content.Context;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.api.WebJsStateChecker;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.network.ApiClient;
import com.mibebex.exception.ServerException;
import com.mibebex.util.ActivityStack;
import com.mibebex.util.CarrierPrefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class OrderStateRequest extends BaseRequest<OrderStateEntity, OrderStateRequest.OrderStateParams> {

    @Override
    Observable<OrderStateEntity> createObservable(final OrderStateParams orderStateParams) {
        if (CarrierPrefs.getInstance().getCarrierType(orderStateParams.key) == 2) {
            return Observable.create(new ObservableOnSubscribe<OrderStateEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<OrderStateEntity> emitter) throws Exception {
                    // The bridge call is made only after the checker reports the page ready. If
                    // onFailed fires instead, the stream terminates with an error.
                    new WebJsStateChecker() {
                        // The checker inspects whichever activity ActivityStack reports as current
                        // at the moment the stream is subscribed.
                        @Override
                        protected void onReady() {
                            // The cast selects the Context overload of getInstance and passes null
                            // to it.
                            WebJsAPI.getInstance((Context) null).cancelMonthRing(orderStateParams.key, new WebJsAPI.ResultCallback() {
                                @Override
                                public void onResult(MobBizOperateResultEntity entity) {
                                    OrderStateEntity orderStateEntity = new OrderStateEntity();
                                    // On code 1 the item reports end time 0 and state 4; any other
                                    // code ends the stream with a ServerException holding that
                                    // code and the bridge message.
                                    if (entity.getCode() == 1) {
                                        orderStateEntity.setOrderendtime(0);
                                        orderStateEntity.setOrderstate(4);
                                        emitter.onNext(orderStateEntity);
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new ServerException(entity.getCode(), entity.getMessage()));
                                    }
                                }
                            });
                        }

                        @Override
                        protected void onFailed() {
                            emitter.onError(new IllegalStateException("Page load check failed"));
                        }
                    }.checkLoadState(ActivityStack.getInstance().getCurrentActivity());
                }
            });
        } else {
        return ApiClient.getInstance().getOrderStateByCode(orderStateParams.key,
                orderStateParams.type, orderStateParams.value);
        }
    }

    @Override
    public void request(DisposableObserver<OrderStateEntity> observer, OrderStateParams param) {
        // A null param fails here with a NullPointerException on param.key.
        if (CarrierPrefs.getInstance().getCarrierType(param.key) == 2) {
            Disposable disposable = createObservable(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer);

            addDisposable(disposable);
        } else {
            Disposable disposable = createObservable(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer);

            addDisposable(disposable);
        }
    }

    /**
     * The fields are package-private so createObservable reads them directly; only key is read on
     * the type 2 path, where type and value are not passed on.
     */
    public static class OrderStateParams{
        String key;

        int type;

        String value;

        public OrderStateParams(String key, int type, String value) {
            this.key = key;
            this.type = type;
            this.value = value;
        }

        public static OrderStateParams create(String key, int type, String value) {
            return new OrderStateParams(key, type, value);
        }

        /**
         * A short form for callers that have only a key: it sets type 0 and an empty value.
         */
        public static OrderStateParams create(String key) {
            return new OrderStateParams(key, 0, "");
        }
    }
}
