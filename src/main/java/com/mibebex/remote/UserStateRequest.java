/*
 * Checks a user's VIP state, CRBT state, or both, and stores each result in SessionManager before
 * the observer sees it. For carrier type 2, each check wraps a WebJsAPI bridge callback in a
 * one-item Observable; for other types, it calls ApiClient. The mode picks one check or, for any
 * other value, both: run one after the other on the bridge path and merged on the ApiClient path.
 * The observer receives Object because the item type differs by path, either bridge entities,
 * CrbtStateEntity or OrderStateEntity.
 */
package com.mibebex.remote;

import android.text.TextUtils;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.CrbtStateEntity;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.network.ApiClient;
import com.mibebex.exception.ServerException;
import com.mibebex.ringset.SessionManager;
import com.mibebex.util.Checks;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class UserStateRequest extends BaseRequest<Object, UserStateRequest.UserStateParams> {

    /**
     * createObservable treats any mode other than 0 or 1 the same as MODE_BOTH.
     */
    public static final int MODE_VIP = 0, MODE_CRBT = 1, MODE_BOTH = 2;

    @Override
    public void request(DisposableObserver<Object> observer, UserStateParams params) {
        Checks.checkNotNull(observer);
        final String key = params.key;
        // Returns without subscribing when api is null or key is null or empty, so the observer
        // gets no events at all; the api check applies even on the ApiClient path, which never
        // uses api.
        if (params.api == null || TextUtils.isEmpty(key)) {
            return;
        }

        // Type 2 streams get no subscribeOn, so the first bridge call starts on the calling
        // thread; the other path runs on io, and both paths deliver on the main thread.
        if (CarrierPrefs.getInstance().getCarrierType(key) == 2) {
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
    Observable<Object> createObservable(final UserStateParams params) {
        final String key = params.key;

        if (params.mode == MODE_VIP) {
            return getCheckVipObservable(params.api, key);
        } else if (params.mode == MODE_CRBT) {
            return getCheckCrbtObservable(params.api, key);
        } else {
            if (CarrierPrefs.getInstance().getCarrierType(key) == 2) {
                // flatMap subscribes to the CRBT check only after the VIP check emits, and it
                // discards the VIP item, so the observer receives only the CRBT result; a VIP
                // error ends the stream before the CRBT check starts.
                return getCheckVipObservable(params.api, key)
                        .flatMap(new Function<Object, ObservableSource>() {
                            @Override
                            public ObservableSource apply(Object vipResult) throws Exception {
                                return getCheckCrbtObservable(params.api, key);
                            }
                        });
            } else {
                // merge subscribes to both ApiClient calls together, so the observer gets two
                // items in arrival order, completion after both complete, and an error as soon as
                // either call fails.
                return Observable.merge(getCheckVipObservable(params.api, key), getCheckCrbtObservable(params.api, key));
            }
        }
    }


    /**
     * Returns a raw Observable so it can carry either element type: MobBizOperateResultEntity on
     * the bridge path and CrbtStateEntity on the ApiClient path.
     */
    private Observable getCheckCrbtObservable(final WebJsAPI api, final String key) {
        if (CarrierPrefs.getInstance().getCarrierType(key) == 2) {
            return Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter) throws Exception {
                    api.getCrbtState(key, new WebJsAPI.ResultCallback() {
                        @Override
                        public void onResult(MobBizOperateResultEntity entity) {
                            if (!emitter.isDisposed()) {
                                // A code of -1 ends the stream with ServerException(-1,
                                // "WEBVIEW_LOADING"); every other code, success or not, is emitted
                                // as an item.
                                if (entity.getCode() == -1) {//loading
                                    LogUtil.error("===="+">checkuserstate getCheckCRBTObservable WEBVIEW_LOADING");
                                    emitter.onError(new ServerException(-1, "WEBVIEW_LOADING"));
                                } else {
                                    emitter.onNext(entity);
                                    emitter.onComplete();
                                }
                            }
                        }
                    });
                }
            }).doOnNext(new Consumer<MobBizOperateResultEntity>() {
                @Override
                public void accept(MobBizOperateResultEntity entity) throws Exception {
                    handleCrbtResult(entity);
                }

                // Stores the bridge code as text in iscrbt, so code 1 becomes "1" and code 0
                // becomes "0"; this runs before the observer sees the item.
                public void handleCrbtResult(MobBizOperateResultEntity entity) throws Exception {
                    LogUtil.error("getCheckCRBTObservable doonnext mob ==" + entity);
                    CrbtStateEntity crbtStateEntity = new CrbtStateEntity();
                    crbtStateEntity.setIscrbt(entity.getCode() + "");
                    SessionManager.getInstance().setCrbtStateEntity(crbtStateEntity);
                }
            });
        } else {
            return ApiClient.getInstance().getCrbtState(key)
                    .doOnNext(new Consumer<CrbtStateEntity>() {
                        @Override
                        public void accept(CrbtStateEntity stateEntity) throws Exception {
                            handleCrbtState(stateEntity);
                        }

                        // Stores the server entity unchanged in SessionManager.
                        public void handleCrbtState(CrbtStateEntity stateEntity) throws Exception {
                            LogUtil.error("getCheckCRBTObservable doonnext==" + stateEntity);
                            SessionManager.getInstance().setCrbtStateEntity(stateEntity);
                        }
                    });
        }
    }

    /**
     * Has the same structure as the CRBT check but for order state, using getOrderState on the
     * bridge path and ApiClient.getOrderState otherwise.
     */
    private Observable getCheckVipObservable(final WebJsAPI api, final String key) {
        if (CarrierPrefs.getInstance().getCarrierType(key) == 2) {
            return Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter) throws Exception {
                    api.getOrderState(key, new WebJsAPI.ResultCallback() {
                        @Override
                        public void onResult(MobBizOperateResultEntity entity) {
                            if (!emitter.isDisposed()) {
                                // As in the CRBT check, -1 becomes a WEBVIEW_LOADING
                                // ServerException, so in the combined mode a VIP check that is
                                // still loading stops the CRBT check from running on the bridge
                                // path.
                                if (entity.getCode() == -1) {//loading
                                    LogUtil.error("===="+">checkuserstate getCheckVIPObservable WEBVIEW_LOADING");
                                    emitter.onError(new ServerException(-1, "WEBVIEW_LOADING"));
                                } else {
                                    emitter.onNext(entity);
                                    emitter.onComplete();
                                }
                            }
                        }
                    });
                }
            }).doOnNext(new Consumer<MobBizOperateResultEntity>() {
                @Override
                public void accept(MobBizOperateResultEntity entity) throws Exception {
                    handleVipResult(entity);
                }

                public void handleVipResult(MobBizOperateResultEntity entity) throws Exception {
                    LogUtil.error("getCheckVIPObservable doonnext mob ==" + entity);
                    OrderStateEntity orderStateEntity = new OrderStateEntity();
                    // Maps the bridge code to an OrderStateEntity: code 1 gives end time -1 and
                    // state 3, and any other code, including 0, gives end time 0 and state 4.
                    if (entity.getCode() == 1) {
                        orderStateEntity.setOrderendtime(-1);
                        orderStateEntity.setOrderstate(3);//是vip
                    } else {
                        orderStateEntity.setOrderendtime(0);
                        orderStateEntity.setOrderstate(4);//不是vip
                    }
                    SessionManager.getInstance().setOrderStateEntity(orderStateEntity);
                }
            });
        } else {
            return ApiClient.getInstance().getOrderState(key)
                    .doOnNext(new Consumer<OrderStateEntity>() {
                        @Override
                        public void accept(OrderStateEntity orderStateEntity) throws Exception {
                            handleOrderState(orderStateEntity);
                        }

                        // Stores the server OrderStateEntity unchanged in SessionManager.
                        public void handleOrderState(OrderStateEntity orderStateEntity) throws Exception {
                            LogUtil.error("getCheckVIPObservable doonnext==" + orderStateEntity);
                            SessionManager.getInstance().setOrderStateEntity(orderStateEntity);
                        }
                    });
        }
    }

    /**
     * The fields are private, but the enclosing class reads them directly, which Java allows for
     * nested classes; api is used only on the carrier type 2 path.
     */
    public static class UserStateParams {
        private String key;
        private int mode;
        private WebJsAPI api;

        public UserStateParams(String key, int mode, WebJsAPI api) {
            this.key = key;
            this.mode = mode;
            this.api = api;
        }

        public static UserStateParams create(String key, int mode, WebJsAPI api) {
            return new UserStateParams(key, mode, api);
        }
    }
}
