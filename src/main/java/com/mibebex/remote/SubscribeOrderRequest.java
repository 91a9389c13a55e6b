/*
 * Runs one of two operations chosen by carrier type. For type 2 it waits for the current
 * activity's page to load and then calls delRing with the key and name through the WebJsAPI
 * bridge. For other types it sends the key, value, name and count through
 * ApiClient.requestWithTriple. The overridden request drops subscribeOn on the type 2 path, so the
 * load check starts on the calling thread, and both paths observe on the main thread.
 */
package com.mibebex.remote;

import android.content.Context;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.api.WebJsStateChecker;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.network.ApiClient;
import com.mibebex.exception.ServerException;
import com.mibebex.util.ActivityStack;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.Checks;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SubscribeOrderRequest extends BaseRequest<ResponseEntity, SubscribeOrderRequest.SubscribeOrderParams> {

    @Override
    public void request(DisposableObserver<ResponseEntity> observer, SubscribeOrderParams params) {
        Checks.checkNotNull(observer);

        // This carrier check has to agree with the one in createObservable, because the type 2
        // stream depends on this branch to add observeOn.
        if (CarrierPrefs.getInstance().getCarrierType(params.key) == 2) {
            Disposable disposable = createObservable(params)
                    .observeOn(AndroidSchedulers.mainThread())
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
    Observable<ResponseEntity> createObservable(final SubscribeOrderParams params) {
        if (CarrierPrefs.getInstance().getCarrierType(params.key) == 2) {
            return Observable.create(new ObservableOnSubscribe<ResponseEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<ResponseEntity> emitter)
                        throws Exception {
                    // The bridge call runs only after the page is ready. onFailed raises an error,
                    // so the stream still terminates if the page never loads.
                    new WebJsStateChecker() {
                        // The checker is handed whichever activity ActivityStack reports as
                        // current when the stream is subscribed, not when it is created.
                        @Override
                        protected void onReady() {
                            // The cast selects the Context overload of getInstance, which is
                            // called with null.
                            WebJsAPI.getInstance((Context) null).delRing(params.key,params.name, new WebJsAPI.ResultCallback() {
                                @Override
                                public void onResult(MobBizOperateResultEntity entity) {

                                    // The response is built before the code is checked, with code
                                    // 1 and the bridge message, but it is emitted only when the
                                    // bridge code is 1; any other code, for example 0, becomes a
                                    // ServerException with the bridge code and message.
                                    ResponseEntity responseEntity = new ResponseEntity();
                                    responseEntity.setCode(1);
                                    responseEntity.setMsg(entity.getMessage());
                                    if (entity.getCode() == 1){
                                        emitter.onNext(responseEntity);
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new ServerException(entity.getCode(), entity.getMessage()));
                                    }
                                }
                            });
                        }

                        @Override
                        protected void onFailed() {
                            emitter.onError(new IllegalStateException("Web page is not ready"));
                        }
                    }.checkLoadState(ActivityStack.getInstance().getCurrentActivity());
                }
            });
        } else {
            // The argument order is key, value, name, count.
            return ApiClient.getInstance()
                    .requestWithTriple(params.key,params.value,params.name,params.count);
        }

    }

    /**
     * The fields are package-private so the enclosing class reads them directly; the type 2 path
     * reads only key and name.
     */
    public static class SubscribeOrderParams{
        String key;
        String value;
        String name;
        int count;

        public SubscribeOrderParams(String key, String value ,String name, int count) {
            this.key = key;
            this.value = value;
            this.name = name;
            this.count = count;
        }

        public static SubscribeOrderParams create(String key, String value,String name, int count) {
            return new SubscribeOrderParams(key, value,name, count);
        }

        /**
         * Defaults count to 1.
         */
        public static SubscribeOrderParams create(String key, String value,String name) {
            return new SubscribeOrderParams(key, value,name, 1);
        }

        /**
         * Defaults value to the string "-2" and count to 1.
         */
        public static SubscribeOrderParams create(String key,String name) {
            return new SubscribeOrderParams(key, "-2",name, 1);
        }
    }

}
