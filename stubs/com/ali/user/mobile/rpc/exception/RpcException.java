// Stand-in for the sign-in SDK's RPC error (com.ali.user.mobile.rpc.exception.RpcException): a
// failed call to its user gateway; the message carries the gateway's code and text.
package com.ali.user.mobile.rpc.exception;

public class RpcException extends Exception {

    public RpcException(int code, String msg) {
        super(code + ": " + msg);
    }
}
