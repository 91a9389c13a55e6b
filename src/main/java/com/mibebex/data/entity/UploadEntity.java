package com.mibebex.data.entity;

/**
 * Reply of upload_userring: data holds the id the uploaded ring got.
 */
public class UploadEntity {

    private Data data;

    public static class Data {

        private String diyringid;

        public String getDiyringid() {
            return diyringid;
        }
    }

    public Data getData() {
        return data;
    }
}
