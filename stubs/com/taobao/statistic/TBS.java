/*
 * Stand-in for the TBS statistics SDK (com.taobao.statistic.TBS): events and caught exceptions
 * the app reports. The statistics server is not rebuilt: each event goes to the platform log.
 */
package com.taobao.statistic;

import android.util.Log;

import java.util.Arrays;

public class TBS {
    private static final String TAG = "TBS";

    public static class Adv {
        public static void onCaughException(Exception e) {
            Log.w(TAG, "caught", e);
        }
    }

    public static class Ext {
        public static void commitEvent(int eventId, Object... args) {
            Log.i(TAG, eventId + " " + Arrays.toString(args));
        }

        public static void commitEvent(String page, Object... args) {
            Log.i(TAG, page + " " + Arrays.toString(args));
        }
    }
}
