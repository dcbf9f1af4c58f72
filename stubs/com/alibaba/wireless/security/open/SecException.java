/*
 * Stand-in for the SecurityGuard SDK (com.alibaba.wireless.security.open.SecException): the
 * checked error its calls throw.
 */
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    private final int mErrorCode;

    public SecException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
