/*
 * Stand-in for the agoo push SDK's Huawei channel adapter (org.android.agoo.huawei). That channel
 * needs the phone maker's push service, which is not here: registering is recorded only.
 */
package org.android.agoo.huawei;

import android.content.Context;

public final class HuaWeiRegister {
    private static boolean sRegistered;

    private HuaWeiRegister() {
    }

    public static synchronized void register(Context context) {
        sRegistered = true;
    }

    public static synchronized boolean isRegistered() {
        return sRegistered;
    }
}
