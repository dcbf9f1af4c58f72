/*
 * Stand-in for the UT user-tracking SDK (com.ut.mini.core.sign): signs hits with the app key
 * through the security SDK. Only the app key is kept.
 */
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication {
    private final String mAppKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        mAppKey = appKey;
    }

    public String getAppkey() {
        return mAppKey;
    }
}
