/*
 * Stores the ring-service state returned for a phone: top-level status strings plus a nested
 * CrbtinfoBean with a waiting state, a free flag and an order time. Both classes only hold values
 * set from outside and print them through toString, which nests the bean's own toString output.
 */
package com.mibebex.data.entity;

/**
 * Description :彩铃状态 实体类（报到）
 */

public class CrbtStateEntity {

    /**
     * crbtinfo : {"waitstate":"","isfree":"","ordertime":""}
     * iscrbt : 0
     * crbttype : 3
     * phonetype : 1
     * iscolor : 5
     * iscolorring : 6
     * isfreecrbt : 2
     * errorcode : 0
     * isdiy : 4
     * crbtmessage : null
     * diymessage : null
     */

    private CrbtinfoBean crbtinfo;
    /**
     * The sample above also lists crbttype, iscolor and iscolorring, but this class has no fields
     * for them, so those values are not kept here.
     */
    private String iscrbt;
    private String phonetype;
    private String isfreecrbt;
    /**
     * Kept as a string like the other codes; the sample shows 0, so any comparison must be made
     * against the text value.
     */
    private String errorcode;
    private String isdiy;
    /**
     * The sample shows null for this field and for diymessage, so readers should expect null as
     * well as text.
     */
    private String crbtmessage;
    private String diymessage;

    public CrbtinfoBean getCrbtinfo() {
        return crbtinfo;
    }

    public void setCrbtinfo(CrbtinfoBean crbtinfo) {
        this.crbtinfo = crbtinfo;
    }

    public String getIscrbt() {
        return iscrbt;
    }

    public void setIscrbt(String iscrbt) {
        this.iscrbt = iscrbt;
    }


    public String getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }


    public String getIsfreecrbt() {
        return isfreecrbt;
    }

    public void setIsfreecrbt(String isfreecrbt) {
        this.isfreecrbt = isfreecrbt;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getIsdiy() {
        return isdiy;
    }

    public void setIsdiy(String isdiy) {
        this.isdiy = isdiy;
    }

    public String getCrbtmessage() {
        return crbtmessage;
    }

    public void setCrbtmessage(String crbtmessage) {
        this.crbtmessage = crbtmessage;
    }

    public String getDiymessage() {
        return diymessage;
    }

    public void setDiymessage(String diymessage) {
        this.diymessage = diymessage;
    }

    @Override
    public String toString() {
        // Concatenating crbtinfo yields the text "null" when the bean is absent and otherwise
        // calls CrbtinfoBean.toString.
        return "CrbtStateEntity{" +
                "crbtinfo=" + crbtinfo +
                ", iscrbt='" + iscrbt + '\'' +
                ", phonetype='" + phonetype + '\'' +
                ", isfreecrbt='" + isfreecrbt + '\'' +
                ", errorcode='" + errorcode + '\'' +
                ", isdiy='" + isdiy + '\'' +
                ", crbtmessage='" + crbtmessage + '\'' +
                ", diymessage='" + diymessage + '\'' +
                '}';
    }

    /**
     * Nested state with three string fields; toString is declared before the fields, which does
     * not change what it prints.
     */
    public static class CrbtinfoBean {
        @Override
        public String toString() {
            return "CrbtinfoBean{" +
                    "waitstate='" + waitstate + '\'' +
                    ", isfree='" + isfree + '\'' +
                    ", ordertime='" + ordertime + '\'' +
                    '}';
        }

        private String waitstate;
        private String isfree;
        private String ordertime;

        public String getWaitstate() {
            return waitstate;
        }

        public void setWaitstate(String waitstate) {
            this.waitstate = waitstate;
        }

        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
        }
    }
}
