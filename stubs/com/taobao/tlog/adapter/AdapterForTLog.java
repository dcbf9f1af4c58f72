/*
 * Stand-in for the TLog adapter (com.taobao.tlog.adapter.AdapterForTLog): writes to the platform
 * log.
 */
package com.taobao.tlog.adapter;

import android.util.Log;

public final class AdapterForTLog {
    private AdapterForTLog() {
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logw(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void loge(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
