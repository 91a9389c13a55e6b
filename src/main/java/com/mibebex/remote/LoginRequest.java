/*
 * Updates the user through ApiClient.updateUser with the type, key and page from LoginParams, and
 * on each response item sets the first_login preference to 1. That side effect runs in doOnNext,
 * ahead of BaseRequest's observeOn, so it happens on the io thread and before the observer sees
 * the response. An error from updateUser skips it.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.network.ApiClient;
import com.mibebex.util.LogUtil;
import com.mibebex.util.SpUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class LoginRequest extends BaseRequest<ResponseEntity, LoginRequest.LoginParams> {

    public static final int TYPE_DEFAULT = 1;

    public static final int TYPE_TWENTY_ONE = 21;

    public static final int TYPE_TWENTY_TWO = 22;

    public static final int TYPE_THREE = 3;

    /**
     * Equals TYPE_DEFAULT; create(key) uses this constant as the page value.
     */
    public static final int TYPE_SECONDARY_ONE = 1;

    public static final int TYPE_ZERO = 0;

    @Override
    Observable<ResponseEntity> createObservable(LoginParams params) {
        return ApiClient.getInstance().updateUser(params.type, params.key, params.page)
                .doOnNext(new Consumer<ResponseEntity>() {
                    @Override
                    public void accept(ResponseEntity responseEntity) throws Exception {
                        handleLoginResult(responseEntity);
                    }

                    public void handleLoginResult(ResponseEntity responseEntity) throws Exception {
                        // The write happens only when the stored value differs from 1, so repeat
                        // logins leave the preference untouched; the response content is not
                        // inspected.
                        if (SpUtil.getInt("first_login") != 1){
                            LogUtil.error("put ISFIRST_LOGIN=1");
                            SpUtil.putInt("first_login", 1);
                        }
                    }
                });
    }

    public static class LoginParams {
        private String key;
        private int type;
        private int page;

        private LoginParams(String key, int type, int page) {
            this.key = key;
            this.type = type;
            this.page = page;
        }

        public static LoginParams create(String key, int type, int page) {
            return new LoginParams(key, type, page);
        }

        public static LoginParams create(String key){
            return new LoginParams(key, TYPE_DEFAULT, TYPE_SECONDARY_ONE);
        }

    }
}
