// Stand-in for the sign-in SDK's log: hands on to the platform log.
package com.ali.user.mobile.log;

import android.util.Log;

public class AliUserLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
