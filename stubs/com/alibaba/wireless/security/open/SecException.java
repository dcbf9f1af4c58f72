/*
 * Stand-in for the SecurityGuard SDK (com.alibaba.wireless.security.open.SecException): the
 * checked error its calls throw.
 */
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public SecException(String message) {
        super(message);
    }
}
