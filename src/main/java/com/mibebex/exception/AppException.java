/*
 * Checked exception whose constructors mirror those of Exception; getMessage returns the inherited
 * message unchanged.
 */
package com.mibebex.exception;

/**
 * 异常类
 */
public class AppException extends Exception {
    public AppException() {
    }


    public AppException(Throwable throwable) {
        super(throwable);
    }

    public AppException(String detailMessage) {
        super(detailMessage);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
