/* Stand-in for the hybrid container SDK's logger (android.taobao.windvane.util.TaoLog): hands on to android.util.Log. */
package android.taobao.windvane.util;

import android.util.Log;

public class TaoLog {
    private static boolean logOn = false;

    public static void setLogSwitcher(boolean on) {
        logOn = on;
    }

    public static boolean getLogStatus() {
        return logOn;
    }

    public static void d(String tag, String msg) {
        if (logOn) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
