/*
 * Stand-in for the agoo push SDK's Huawei channel adapter (org.android.agoo.huawei). That channel
 * needs the phone maker's push service, which is not here: registering does nothing.
 */
package org.android.agoo.huawei;

import android.content.Context;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}
