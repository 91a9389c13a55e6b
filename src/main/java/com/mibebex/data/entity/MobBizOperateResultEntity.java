package com.mibebex.data.entity;

import java.util.List;

/**
 * A reply of the carrier page behind WebJsAPI ({code, type, currentType, msg}): type names the
 * call answered, msg its text. For ring lists data holds the parsed rings.
 */
public class MobBizOperateResultEntity {

    private int code;
    private String type;
    private String currentType;
    private String msg;
    private Data data;

    public class Data {

        private String resCode;
        private String resMsg;
        private List<RingEntity> ringEntities;

        public void setResCode(String resCode) {
            this.resCode = resCode;
        }

        public String getResMsg() {
            return resMsg;
        }

        public void setResMsg(String resMsg) {
            this.resMsg = resMsg;
        }

        public List<RingEntity> getRingEntities() {
            return ringEntities;
        }

        public void setRingEntities(List<RingEntity> ringEntities) {
            this.ringEntities = ringEntities;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

    public String getMessage() {
        return msg;
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
