/*
 * Runs the login-time data load. It fetches the user and stores it in SessionManager, then starts
 * a crbt state call and an order state call for that user's mobile number, plus an information
 * call. The crbt and order state results are saved in SessionManager as they arrive, while the
 * information result is only logged. Subscribers receive each of the three results as a plain
 * Object.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import com.mibebex.data.entity.CrbtStateEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.InformationEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.network.ApiClient;
import com.mibebex.ringset.SessionManager;
import com.mibebex.util.LogUtil;

/**
 * 用户信息数据请求
 */
public class UserLoginRequest extends BaseRequest<Object, Void> {
    @Override
    Observable<Object> createObservable(Void params) {
      return ApiClient
                .getInstance()
                .getUser(1, "", 1)
                .flatMap(new Function<UserEntity, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(final UserEntity userEntity) throws Exception {

                        // The user is saved before the three dependent calls start, so the session
                        // already holds it when their side effects run.
                        SessionManager.getInstance().setUserEntity(userEntity);
                        // merge subscribes to all three at once and forwards values in arrival
                        // order, so the observer cannot rely on which type comes first; an error
                        // from any of them ends the stream.
                        return Observable.merge(
                                ApiClient
                                        .getInstance()
                                        .getCrbtState(userEntity.getMobile())
                                        .doOnNext(new Consumer<CrbtStateEntity>() {
                                            @Override
                                            public void accept(CrbtStateEntity crbtStateEntity) throws Exception {
                                                LogUtil.error("doonnext==" + crbtStateEntity);
                                                // Saved before the value reaches the observer,
                                                // because doOnNext runs ahead of downstream
                                                // delivery.
                                                SessionManager.getInstance().setCrbtStateEntity(crbtStateEntity);
                                            }
                                        }),
                                ApiClient
                                        .getInstance()
                                        .getOrderState(userEntity.getMobile())
                                        .doOnNext(new Consumer<OrderStateEntity>() {
                                            @Override
                                            public void accept(OrderStateEntity orderEntity) throws Exception {
                                               LogUtil.error("doonnext==" + orderEntity);
                                                SessionManager.getInstance().setOrderStateEntity(orderEntity);
                                            }
                                        }),
                                ApiClient
                                        .getInstance()
                                        .getInformation("-1")
                                        .doOnNext(new Consumer<DataEntity<InformationEntity>>() {
                                            @Override
                                            public void accept(DataEntity<InformationEntity> dataEntity) throws Exception {
                                                LogUtil.error("doonnext==" + dataEntity);
                                            }
                                        })


                        );
                    }
                });
    }
}
