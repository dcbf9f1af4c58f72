/*
 * Stand-in for the service-proxy library (com.alibaba.android.common.ServiceProxyBase): hands out
 * an app's implementation of a named service, made once on first request.
 */
package com.alibaba.android.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class ServiceProxyBase {
    private final ServiceProxyBase mParent;
    private final Map<String, Object> mServices = new HashMap<String, Object>();
    private Context mContext;

    public ServiceProxyBase(ServiceProxyBase parent) {
        mParent = parent;
    }

    public void setApplicationContext(Context context) {
        mContext = context;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    protected abstract Object createServiceDelegate(String serviceName);

    /** The named service: made by this proxy, else asked of its parent; null if none has it. */
    public synchronized Object getService(String serviceName) {
        Object service = mServices.get(serviceName);
        if (service == null) {
            service = createServiceDelegate(serviceName);
            if (service != null) {
                mServices.put(serviceName, service);
            } else if (mParent != null) {
                service = mParent.getService(serviceName);
            }
        }
        return service;
    }
}
