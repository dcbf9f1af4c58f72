/*
 * Static helpers that query the Android connectivity service through the application context from
 * DataProviderFactory. They answer whether any network is up, what type the active network is, and
 * what the active network's info is. Each call looks the service up again, and no state is shared
 * between calls.
 */
package com.ali.user.mobile.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/**
 * 网络工具类
 */
@SuppressWarnings("deprecation")
public class NetworkUtils {
    /**
     * 当前网络是否可用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) DataProviderFactory.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
        if (networkInfos != null) {
            for (NetworkInfo itemInfo : networkInfos) {
                if (itemInfo == null) {
                    continue;
                }
                // A network that is still connecting counts as available, so this can return true
                // before a connection is usable.
                if (itemInfo.getState() == NetworkInfo.State.CONNECTED
                    || itemInfo.getState() == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }
    
    /**
     * 获取当前网络类型
     */
    public static int getNetType() {
        ConnectivityManager connectivity = (ConnectivityManager) DataProviderFactory.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivity.getActiveNetworkInfo();
        if (null != ni) {
            return ni.getType();
        }
        // With no active network, -1 is returned, which lies outside the ConnectivityManager type
        // constants such as TYPE_MOBILE (0) and TYPE_WIFI (1).
        return -1;
    }
    
    /**
     * 可用的网络信息
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivity = (ConnectivityManager) DataProviderFactory.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        return  connectivity.getActiveNetworkInfo();
    }
}
