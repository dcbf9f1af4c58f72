/*
 * Supplies the gateway address for RPC calls and picks the invocation handler that fits it. The
 * address is read fresh from GWUrlSetting on each call, and the handler choice is delegated to
 * RpcHanlderSelector with that address.
 */
package com.ali.user.mobile.rpc.config;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.app.config.RpcHanlderSelector;
import com.ali.user.mobile.rpc.RpcInvoker;

import java.lang.reflect.InvocationHandler;

public class DefaultRpcConfig implements RpcConfig {

    @Override
    public String getUrl() {
        return GWUrlSetting.readGWUrl();
    }

    @Override
    public InvocationHandler getInvocationHandler(Class<?> proxyInterface, RpcConfig rpcConfig, RpcInvoker rpcInvoker) {
        // getUrl() is called again here rather than cached, so a gateway setting changed between
        // calls decides which handler the next proxy gets.
        return RpcHanlderSelector.getInvocationHandlerByGW(getUrl(), proxyInterface, rpcConfig, rpcInvoker);
    }

}
