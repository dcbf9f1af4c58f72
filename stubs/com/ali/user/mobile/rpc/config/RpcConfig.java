// Stand-in for the sign-in SDK's RPC settings (com.ali.user.mobile.rpc.config.RpcConfig): the user
// gateway's URL and the handler that carries a service interface's calls there.
package com.ali.user.mobile.rpc.config;

import com.ali.user.mobile.rpc.RpcInvoker;

import java.lang.reflect.InvocationHandler;

public interface RpcConfig {
    String getUrl();

    InvocationHandler getInvocationHandler(Class<?> proxyInterface, RpcConfig rpcConfig, RpcInvoker rpcInvoker);
}
