/*
 * Stand-in for the TLog adapter (com.taobao.tlog, the maker's remote-log upload client, not
 * rebuilt): the lines go to the platform log instead of being kept for upload.
 */
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTLog {

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logw(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void loge(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
