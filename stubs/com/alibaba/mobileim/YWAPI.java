/*
 * Stand-in for the IM SDK's entry point (com.alibaba.mobileim.YWAPI): keeps the application and
 * one core per user; the newest core is the one the stand-in chat screen shows.
 */
package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public final class YWAPI {
    private static Application application;
    private static final Map<String, YWIMCore> CORES = new HashMap<>();
    private static YWIMCore currentCore;

    private YWAPI() {
    }

    public static void aliInit(Application app, String appKey, String prefix) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static synchronized YWIMCore createIMCore(String userId, String appKey) {
        String key = appKey + "/" + userId;
        YWIMCore core = CORES.get(key);
        if (core == null) {
            core = new YWIMCore(userId, appKey);
            CORES.put(key, core);
        }
        currentCore = core;
        return core;
    }

    public static synchronized YWIMCore getCurrentIMCore() {
        return currentCore;
    }
}
