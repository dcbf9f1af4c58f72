/*
 * Stand-in for the Motu crash reporter (com.alibaba.motu.crashreporter.MotuCrashReporter). The
 * crash server is not rebuilt: enable records the app's identity and options, and the user nick
 * that reports would carry is kept.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;

public final class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private volatile boolean mEnabled;
    private String mAppKey;
    private String mAppVersion;
    private String mChannel;
    private String mUserNick;
    private ReporterConfigure mConfigure;

    private MotuCrashReporter() {
    }

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void enable(Context context, String appKey, String appVersion,
            String channel, String userNick, ReporterConfigure configure) {
        mAppKey = appKey;
        mAppVersion = appVersion;
        mChannel = channel;
        mUserNick = userNick;
        mConfigure = configure;
        mEnabled = true;
    }

    public synchronized void setUserNick(String nick) {
        mUserNick = nick;
    }

    public synchronized String getUserNick() {
        return mUserNick;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
