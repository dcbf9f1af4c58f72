/*
 * Stand-in for the AnyNetwork library (com.alibaba.android.anynetwork.plugin.allinone): the
 * network service that other SDKs (the update service) send requests through. It keeps the
 * gateway settings it was set up with.
 */
package com.alibaba.android.anynetwork.plugin.allinone;

import android.content.Context;

import com.alibaba.android.anynetwork.core.ANConfig;

public class AllInOneANService {
    private final Context mContext;
    private ANConfig mConfig;

    public AllInOneANService(Context context) {
        mContext = context;
    }

    public synchronized void init(ANConfig config) {
        mConfig = config;
    }

    public synchronized ANConfig getConfig() {
        return mConfig;
    }
}
