package com.mibebex.data.entity;

/**
 * Reply of send_vcode: the code sent by SMS and the phone's province.
 */
public class VcodeEntity {

    private String vcode;
    private String province;

    public String getVcode() {
        return vcode;
    }

    public String getProvince() {
        return province;
    }
}
