/*
 * Wraps one exception as an ErrorInfo.
 */
package com.mibebex.exception;

public class ExceptionErrorInfo implements ErrorInfo {
    private Exception cause;

    public ExceptionErrorInfo(Exception e) {
        cause = e;
    }

    @Override
    public String getErrorMessage() {
        // A null exception yields the literal UNKNOWN_ERROR; otherwise the exception's own message
        // is returned, which may itself be null.
        if (cause == null) {
            return "UNKNOWN_ERROR";
        } else {
            return cause.getMessage();
        }
    }

    @Override
    public Exception getCause() {
        return cause;
    }
}
