/*
 * Unchecked wrapper of a cause; errorDescription and errorCode are public and stay null and 0
 * until a caller sets them.
 */
package com.lorreno.common.net;

/**
 * A failed gateway request: the cause, and for network faults a message and code for the user.
 */
public class BusinessException extends RuntimeException {
    public String errorDescription;
    public int errorCode;

    public BusinessException(Throwable cause) {
        super(cause);
    }
}
