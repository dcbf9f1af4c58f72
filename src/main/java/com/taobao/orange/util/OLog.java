/*
 * Writes to Android's log under tags that all start with "orange."; the info and error forms with
 * pairs append them to the message as key=value.
 */
package com.taobao.orange.util;

import android.util.Log;

/**
 * The config library's log: a tag, a message, then key/value pairs.
 */
public class OLog {
    private static final String PREFIX = "orange.";

    public static void i(String tag, String msg, Object... kv) {
        Log.i(PREFIX + tag, format(msg, kv));
    }

    public static void e(String tag, String msg, Object... kv) {
        Log.e(PREFIX + tag, format(msg, kv));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }

    private static String format(String msg, Object... kv) {
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        // Items are read in pairs; an odd last item is dropped, e.g. ("k", "v", "x") appends only
        // " k=v".
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append(' ').append(kv[i]).append('=').append(kv[i + 1]);
        }
        return sb.toString();
    }
}
