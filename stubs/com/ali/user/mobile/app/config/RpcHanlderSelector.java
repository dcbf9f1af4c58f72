// Stand-in for the sign-in SDK's handler choice (com.ali.user.mobile.app.config.RpcHanlderSelector).
// The SDK's own user gateway (encrypted calls for SMS sign-in and the like) is not rebuilt and the
// replacement gateway doesn't serve it: every call through the chosen handler fails with the
// SDK's RpcException.
package com.ali.user.mobile.app.config;

import com.ali.user.mobile.rpc.RpcInvoker;
import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.exception.RpcException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RpcHanlderSelector {

    public static InvocationHandler getInvocationHandlerByGW(final String url, Class<?> proxyInterface,
            RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
        return new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                throw new RpcException(404, "no user gateway at " + url + " for " + method.getName());
            }
        };
    }
}
