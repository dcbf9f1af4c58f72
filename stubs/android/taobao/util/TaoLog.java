// Stand-in for the old request framework's logger (android.taobao.util.TaoLog): hands on to the
// platform log.
package android.taobao.util;

import android.util.Log;

public class TaoLog {

    public static void Logv(String tag, String msg) {
        Log.v(tag, msg);
    }
}
