/*
 * Stand-in for the ACCS push channel SDK's logger (com.taobao.accs.utl.ALog): writes to the
 * platform log.
 */
package com.taobao.accs.utl;

import android.util.Log;

public final class ALog {
    public enum Level {
        V, D, I, W, E
    }

    private static Level sLevel = Level.D;

    private ALog() {
    }

    public static boolean isPrintLog(Level level) {
        return level.ordinal() >= sLevel.ordinal();
    }

    public static void d(String tag, String msg) {
        if (isPrintLog(Level.D)) {
            Log.d(tag, msg);
        }
    }

    /** Message followed by key, value pairs. */
    public static void i(String tag, String msg, Object... keyValues) {
        if (isPrintLog(Level.I)) {
            StringBuilder sb = new StringBuilder(msg);
            for (Object o : keyValues) {
                sb.append(' ').append(o);
            }
            Log.i(tag, sb.toString());
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
