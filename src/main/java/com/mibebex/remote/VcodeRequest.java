/*
 * Requests a verification code for a mobile number, passing the mobile number and the requested
 * code length to ApiClient.getVcode.
 */
package com.mibebex.remote;

import io.reactivex.Observable;
import com.mibebex.data.entity.VcodeEntity;
import com.mibebex.data.network.ApiClient;

/**
 * Vcode数据请求
 */
public class VcodeRequest extends BaseRequest<VcodeEntity, VcodeRequest.VcodeParams> {
    /**
     * Public constants for callers; VCODE_LENGTH (6) is a value callers can pass as the length,
     * and createObservable reads none of these.
     */
    public static final int STATUS_OK = 0x00;
    public static final int VCODE_LENGTH = 0x06;
    public static final int TYPE_REGISTER = 0x02;

    @Override
    Observable<VcodeEntity> createObservable(VcodeParams param) {
        return ApiClient
                .getInstance()
                .getVcode(param.mobile, param.length);
    }

    public static class VcodeParams {
        String mobile;
        int length;

        public VcodeParams(String mobile, int length) {
            this.mobile = mobile;
            this.length = length;
        }

        public static VcodeParams of(String mobile, int length) {
            return new VcodeParams(mobile, length);
        }
    }
}
