/*
 * Fetches a user entity from ApiClient; createObservable calls getUser with the fixed arguments 1,
 * "" and 1, whatever UserParams is passed.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.network.ApiClient;

/**
 * 用户信息数据请求
 */
public class UserRequest extends BaseRequest<UserEntity, UserRequest.UserParams> {
    /**
     * Account type codes for UserParams; TYPE_DEFAULT has the same value as TYPE_MOBILE.
     */
    public static final int TYPE_MOBILE = 0x01;
    public static final int TYPE_TOKEN = 0x02;
    public static final int TYPE_DEFAULT = TYPE_MOBILE;
    public static final int TYPE_NONE = 0;

    @Override
    Observable<UserEntity> createObservable(UserParams param) {
      return ApiClient
                .getInstance()
                .getUser(1, "", 1);
    }

    public static class UserParams {
        int type;
        String account;
        int channel;

        public UserParams(int type, String account, int channel) {
            this.type = type;
            this.account = account;
            this.channel = channel;
        }

        /**
         * Shortcut for a mobile-number account on channel 1.
         */
        public static UserParams of(String mobile) {
            return new UserParams(TYPE_MOBILE, mobile, 1);
        }

        public static UserParams of(int type, String account, int channel) {
            return new UserParams(type, account, channel);
        }
    }
}
