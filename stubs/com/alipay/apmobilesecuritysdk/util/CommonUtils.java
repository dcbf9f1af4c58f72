// Stand-in for the device-fingerprint SDK's string helper.
package com.alipay.apmobilesecuritysdk.util;

public class CommonUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
