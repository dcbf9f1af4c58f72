/*
 * Image strategy logging: each message goes to Android's log at info, warning or error level under
 * the caller's tag.
 */
package com.taobao.tao.image;

import android.util.Log;

/**
 * Log of the image strategy. Messages with arguments are String.format patterns.
 */
public final class Logger {
    private Logger() {
    }

    private static String format(String msg, Object... args) {
        // Without arguments the message is logged as is, so a "%" in it is not read as a format
        // sign.
        return args.length == 0 ? msg : String.format(msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }
}
