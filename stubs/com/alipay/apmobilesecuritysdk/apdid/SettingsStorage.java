// Stand-in for the device-fingerprint SDK's settings store (app preferences "apdid_settings").
package com.alipay.apmobilesecuritysdk.apdid;

import android.content.Context;

public class SettingsStorage {

    public static long getApdidValidTime(Context context) {
        return context.getSharedPreferences("apdid_settings", Context.MODE_PRIVATE).getLong("validTime", 0L);
    }
}
