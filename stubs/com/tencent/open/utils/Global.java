/*
 * Stand-in for the QQ Open SDK's com.tencent.open.utils.Global: the application context the SDK
 * keeps (set by Tencent.createInstance, else the running application), its package name and its
 * shared preferences.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class Global {
    private static Context context;

    private Global() {
    }

    public static void setContext(Context c) {
        context = c;
    }

    private static Context context() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }

    public static String getPackageName() {
        Context c = context();
        return c == null ? "" : c.getPackageName();
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return context().getSharedPreferences(name, mode);
    }
}
