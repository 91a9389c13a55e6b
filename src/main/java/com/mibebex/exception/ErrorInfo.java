/*
 * Contract that pairs a readable error message with the exception behind it.
 */
package com.mibebex.exception;

public interface ErrorInfo {
    String getErrorMessage();

    Exception getCause();
}
