/*
 * Stand-in for the agoo push SDK (org.android.agoo.common.Config): keeps the app key and channel
 * the app registered with.
 */
package org.android.agoo.common;

import android.content.Context;

public final class Config {
    private static String sAppKey;
    private static String sChannel;

    private Config() {
    }

    public static synchronized void setAppInfo(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
    }

    public static synchronized String getAppKey() {
        return sAppKey;
    }

    public static synchronized String getChannel() {
        return sChannel;
    }
}
