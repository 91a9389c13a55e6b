/*
 * Holds a JavaScript request, made of a type, a function name and a WebJsAPI.ResultCallback, with
 * plain getters and setters and no validation. toString prints the callback under the label
 * jsCallBack.
 */
package com.mibebex.data.api;

public class JsRequest {

    private String type;
    private String function;
    private WebJsAPI.ResultCallback callback;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public WebJsAPI.ResultCallback getCallback() {
        return callback;
    }

    public void setCallback(WebJsAPI.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "JsRequest{" +
                "type='" + type + '\'' +
                ", function='" + function + '\'' +
                ", jsCallBack=" + callback +
                '}';
    }
}
