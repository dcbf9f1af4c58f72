// Stand-in for the device-fingerprint SDK's error log: hands on to the platform log.
package com.alipay.apmobilesecuritysdk.log;

import android.content.Context;
import android.util.Log;

public class LOG {

    public static void logException(Context context, Throwable e) {
        Log.e("apdid", "error", e);
    }
}
