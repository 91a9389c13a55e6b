package com.mibebex.data.entity;

/**
 * The upload form of get_uploadurl: the address the file is posted to and the form's policy and
 * signature fields.
 */
public class FormatEntity {

    private String url;
    private String policy;
    private String signature;

    public String getUrl() {
        return url;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }
}
