/*
 * Stand-in for the service-proxy library (com.alibaba.android.common.ServiceProxyFactory): keeps
 * the registered proxy that SDKs ask for services.
 */
package com.alibaba.android.common;

public final class ServiceProxyFactory {
    private static ServiceProxyBase sProxy;

    private ServiceProxyFactory() {
    }

    public static synchronized void registerProxy(ServiceProxyBase proxy) {
        sProxy = proxy;
    }

    public static synchronized ServiceProxyBase getProxy() {
        return sProxy;
    }
}
