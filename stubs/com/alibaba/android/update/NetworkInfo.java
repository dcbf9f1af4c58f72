/*
 * Stand-in for the app-update SDK (com.alibaba.android.update.NetworkInfo): the kind of network
 * the device is on, read from the platform's ConnectivityManager.
 */
package com.alibaba.android.update;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkInfo {
    public enum NetWorkType {
        NETWORK_TYPE_NONE, NETWORK_TYPE_WIFI, NETWORK_TYPE_MOBILE
    }

    private NetworkInfo() {
    }

    public static NetWorkType getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkType.NETWORK_TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkType.NETWORK_TYPE_WIFI
                : NetWorkType.NETWORK_TYPE_MOBILE;
    }
}
