/*
 * Error carrying a code and a message, both passed straight to ApiException.
 */
package com.mibebex.exception;

/**
 * 服务器异常
 */
public class ServerException extends ApiException {

    public ServerException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
