/*
 * Stand-in for the AppMonitor performance-statistics SDK (com.alibaba.mtl.appmonitor). Its server
 * is not rebuilt: the set-up is recorded.
 */
package com.alibaba.mtl.appmonitor;

import android.app.Application;

public final class AppMonitor {
    private static boolean sInitialized;
    private static String sAppKey;
    private static String sChannel;

    private AppMonitor() {
    }

    public static synchronized void init(Application application) {
        sInitialized = true;
    }

    public static synchronized void setRequestAuthInfo(boolean useSecurityGuard, String appKey,
            String secret) {
        sAppKey = appKey;
    }

    public static synchronized void setChannel(String channel) {
        sChannel = channel;
    }
}
