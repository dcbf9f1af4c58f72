/*
 * Stand-in for the IM SDK's store of the automatic-login secret
 * (com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil), kept in the app's preferences.
 */
package com.alibaba.mobileim.utility;

import android.app.Application;
import android.content.Context;

import com.alibaba.mobileim.YWAPI;

public final class IMAutoLoginInfoStoreUtil {
    private static final String PREFS = "ywim_auto_login";

    private IMAutoLoginInfoStoreUtil() {
    }

    public static String getLoginToken() {
        Application app = YWAPI.getApplication();
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
    }

    public static void saveLoginToken(String token) {
        Application app = YWAPI.getApplication();
        if (app != null) {
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).apply();
        }
    }
}
