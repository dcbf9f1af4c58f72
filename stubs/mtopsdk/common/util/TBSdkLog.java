// Stand-in for the request-gateway client's logger: writes to android.util.Log at or above the set level.
package mtopsdk.common.util;

import android.util.Log;

public final class TBSdkLog {
    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    private static LogEnable level = LogEnable.DebugEnable;
    private static boolean printLog = true;

    public static void setLogEnable(LogEnable logEnable) {
        level = logEnable;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setTLogEnabled(boolean enabled) {
        // nothing is sent to a log service here
    }

    public static boolean isLogEnable(LogEnable logEnable) {
        return printLog && logEnable.ordinal() >= level.ordinal();
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnable(LogEnable.InfoEnable)) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, msg);
        }
    }
}
