/*
 * Stand-in for the AnyNetwork library (com.alibaba.android.anynetwork.core.ANResponse): the
 * outcome of a request, with the body's bytes.
 */
package com.alibaba.android.anynetwork.core;

public class ANResponse {
    private final boolean mSuccess;
    private final byte[] mBody;

    public ANResponse(boolean success, byte[] body) {
        mSuccess = success;
        mBody = body;
    }

    public boolean getNetworkIsSuccess() {
        return mSuccess;
    }

    public byte[] getNetworkResponseByteBody() {
        return mBody;
    }
}
