// Stand-in for the sign-in SDK's answer parser base (com.ali.user.mobile.rpc.protocol): keeps the
// expected result type and the answer's text for parser().
package com.ali.user.mobile.rpc.protocol;

import com.ali.user.mobile.rpc.exception.RpcException;

import java.lang.reflect.Type;

public abstract class AbstractDeserializer {
    protected Type mType;
    protected String mData;

    public AbstractDeserializer(Type type, String data) {
        mType = type;
        mData = data;
    }

    public abstract Object parser() throws RpcException;
}
