/*
 * Sends debug and warning lines to Configuration.logger when one is set, else to android.util.Log
 * with the tag prefixed by "Downloader.". Debug output without a logger appears only when the
 * "Downloader" tag is loggable at DEBUG, while warnings always go out. Both methods build their
 * text with format.
 */
package com.taobao.downloader.util;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.adpater.Logger;

/**
 * Log lines with "{}" placeholders, filled from the arguments in order.
 */
public class Log {

    public static void debug(String tag, String format, Object... args) {
        Logger logger = Configuration.logger;
        if (logger != null) {
            logger.debug(tag, format(format, args));
        } else if (android.util.Log.isLoggable("Downloader", android.util.Log.DEBUG)) {
            android.util.Log.d("Downloader." + tag, format(format, args));
        }
    }

    public static void warn(String tag, String format, Object... args) {
        Logger logger = Configuration.logger;
        if (logger != null) {
            logger.warn(tag, format(format, args));
        } else {
            android.util.Log.w("Downloader." + tag, format(format, args));
        }
    }

    /**
     * Placeholders are filled left to right, and arguments beyond the last "{}" are dropped. For
     * example, format("a{}b{}", 1) appends "a" and "1", and the remainder "b{}" stays as literal
     * text, giving "a1b{}".
     */
    static String format(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(format, from, at).append(arg);
            from = at + 2;
        }
        return sb.append(format.substring(from)).toString();
    }
}
