/*
 * Stand-in for the TLog remote-logging SDK (com.taobao.tao.log.TLog): writes to the platform log
 * when the controller lets the level through.
 */
package com.taobao.tao.log;

import android.util.Log;

public final class TLog {
    private TLog() {
    }

    public static void logd(String tag, String msg) {
        if (TLogController.getInstance().isLoggable(LogLevel.D)) {
            Log.d(tag, msg);
        }
    }

    public static void loge(String tag, String msg) {
        if (TLogController.getInstance().isLoggable(LogLevel.E)) {
            Log.e(tag, msg);
        }
    }
}
