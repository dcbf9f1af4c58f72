/*
 * Base dynamic-proxy handler for RPC interfaces: every call made on the proxy is handed, together
 * with this handler, to the RpcInvoker given at construction. Subclasses supply the serializer for
 * requests and the deserializer for replies. The transport methods build an HttpCaller from the
 * stored RpcConfig, either unchanged or with the current environment's domain in the URL swapped
 * for its IP, for a direct connection.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.app.config.LoginDNS;
import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.transport.http.HttpCaller;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class RpcInvocationHandler implements InvocationHandler {
    protected Class<?>      mClass;
    protected RpcConfig     mRpcConfig;
    protected RpcInvoker mRpcInvoker;

    public RpcInvocationHandler(Class<?> clazz, RpcConfig config, RpcInvoker rpcInvoker) {
        super();
        this.mClass       = clazz;
        this.mRpcInvoker  = rpcInvoker;
        this.mRpcConfig      = config;
    }
    
    public abstract Serializer getSerializer(int loginSiteForRPC, String userAgent,
                                             Object request);

    public abstract Deserializer getDeserializer(Type returnType, String operationType);

    public HttpCaller getTransport(Method method, Map<String, String> httpHeaders) {
        return new HttpCaller(mRpcConfig, httpHeaders);
    }
    
    /**
     * 支持直连
     */
    public HttpCaller getDNSTransport(Method methodType,
                                      Map<String, String> httpHeaders) {

        RpcConfig rpcConfig = new RpcConfig() {

            @Override
            public String getUrl() {
                // The URL is rebuilt on every call, so it follows later changes to the current
                // environment. Every occurrence of the current domain text is replaced by the
                // current IP, and a URL that does not contain that domain is returned unchanged.
                String domain = RpcInvocationHandler.this.mRpcConfig.getUrl().replace(LoginDNS.getCurrentEnvDomain(),LoginDNS.getCurrentEnvIp());
                return domain;
            }

            @Override
            public InvocationHandler getInvocationHandler(Class<?> clazz, RpcConfig config,
                                                          RpcInvoker invoker) {
                return RpcInvocationHandler.this.mRpcConfig.getInvocationHandler(clazz, config, invoker);
            }
        };
        return new HttpCaller(rpcConfig, httpHeaders);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return this.mRpcInvoker.invoke(this, proxy, mClass, method, args);
    }
}
