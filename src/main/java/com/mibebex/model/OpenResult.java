package com.mibebex.model;

/**
 * EventBus event of the open-business flow (OpenDialog, LoginHolder, LoginedHolder, OpenBizActivity
 * and the screens that wait for them). It carries five values, which the callers read and write
 * under several names:
 * <ul>
 * <li>type: the page the flow belongs to, OpenBizActivity's "type" extra (also pageType);</li>
 * <li>userType: the user's kind, a value of its own (the mine tab posts 2);</li>
 * <li>state: the step, 0 or 2 when an operation starts (OpenBizActivity's operate type), 1 or 3
 * when it ended, 4 unsubscribe, 5 re-check (also status, action, operateType);</li>
 * <li>data: the phone number (also phone, mobile);</li>
 * <li>result: 1 when the flow ended with the business open or in process, else 0 (also inProcess,
 * resultCode).</li>
 * </ul>
 */
public class OpenResult {

    private int type;
    private int userType;
    private int state;
    private String data;
    private int result;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPageType(int pageType) {
        this.type = pageType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return state;
    }

    public void setStatus(int status) {
        this.state = status;
    }

    public int getAction() {
        return state;
    }

    public int getOperateType() {
        return state;
    }

    public void setOperateType(int operateType) {
        this.state = operateType;
    }

    public String getData() {
        return data;
    }

    public String getPhone() {
        return data;
    }

    public void setPhone(String phone) {
        this.data = phone;
    }

    public void setMobile(String mobile) {
        this.data = mobile;
    }

    public int getResult() {
        return result;
    }

    public int getResultCode() {
        return result;
    }

    public void setInProcess(int inProcess) {
        this.result = inProcess;
    }

    @Override
    public String toString() {
        return "OpenResult{type=" + type + ", userType=" + userType + ", state=" + state + ", data=" + data + ", result=" + result + "}";
    }
}
