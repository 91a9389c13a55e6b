package com.mibebex.data.entity;

/**
 * Reply of the public-IP lookup.
 */
public class IPEntity {

    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
