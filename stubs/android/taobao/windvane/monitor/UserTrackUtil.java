/* Stand-in for the hybrid container SDK's analytics hand-off (android.taobao.windvane.monitor.UserTrackUtil): events go to the log. */
package android.taobao.windvane.monitor;

import android.taobao.windvane.util.TaoLog;

import java.util.Arrays;

public class UserTrackUtil {
    public static void commitEvent(int eventId, String arg1, String arg2, String arg3, String[] args) {
        TaoLog.d("UserTrack", eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + Arrays.toString(args));
    }
}
