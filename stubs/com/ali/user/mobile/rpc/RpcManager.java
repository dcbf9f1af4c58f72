// Stand-in for the sign-in SDK's RPC manager (com.ali.user.mobile.rpc.RpcManager): makes a proxy
// of a service interface whose calls go to the handler the default RPC settings choose.
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.config.DefaultRpcConfig;
import com.ali.user.mobile.rpc.config.RpcConfig;

import java.lang.reflect.Proxy;

public class RpcManager {
    private static final RpcManager DEFAULT = new RpcManager(new DefaultRpcConfig());
    private final RpcConfig config;
    private final RpcInvoker invoker = new RpcInvoker();

    private RpcManager(RpcConfig config) {
        this.config = config;
    }

    public static RpcManager getDefaultManager() {
        return DEFAULT;
    }

    public Object getRpcProxy(Class<?> clazz) {
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz},
                config.getInvocationHandler(clazz, config, invoker));
    }
}
