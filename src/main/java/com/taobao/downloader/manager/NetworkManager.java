/*
 * Keeps one NetworkStatus in step with the device's active connection and tells a single listener
 * about each connectivity broadcast. The constructor computes the status once and then registers a
 * receiver that recomputes it. The same mutated object goes to the listener, so anyone holding the
 * result of getNetworkStatus sees updates in place.
 */
package com.taobao.downloader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.net.ConnectivityManagerCompat;
import android.telephony.TelephonyManager;

import com.taobao.downloader.manager.task.NetworkStatus;

public class NetworkManager {

    /**
     * Mutated in place by calNetwork and never replaced after construction.
     */
    private NetworkStatus networkStatus;

    private Context context;

    private BroadcastReceiver broadcastReceiver;

    private NetworkChangeListener networkChangeListener;

    public void setNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        this.networkChangeListener = networkChangeListener;
    }

    public NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

   public NetworkManager(Context context){
       this.context = context;
       this.networkStatus = new NetworkStatus();
       // Computed before the receiver is registered, so getNetworkStatus has a value as soon as
       // the constructor returns.
       calNetwork();

       IntentFilter mNetWorkIntentFilter = new IntentFilter();
       mNetWorkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
       broadcastReceiver = new BroadcastReceiver() {
           @Override
           public void onReceive(Context context, Intent intent) {
               calNetwork();
               // The listener is set after construction, so earlier broadcasts only refresh the
               // status.
               if (networkChangeListener !=  null) {
                   networkChangeListener.onChange(networkStatus);
               }
           }
       };
       context.registerReceiver(broadcastReceiver, mNetWorkIntentFilter);
   }

    /**
     * Sets netType to 0 with no connectivity service or active network, 1 for metered Wi-Fi, 4 for
     * unmetered Wi-Fi and 2 for any other type. bandWidth gets the Wi-Fi link speed, the
     * TelephonyManager network type code, or 0 with no network.
     */
    private void calNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            setNoNetwork();
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                setNoNetwork();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                if (isActiveNetworkMetered(cm)) {
                    networkStatus.netType = 1;
                } else {
                    networkStatus.netType = 4;
                }
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                networkStatus.bandWidth = wm.getConnectionInfo().getLinkSpeed();
            } else {
                networkStatus.netType = 2;
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                networkStatus.bandWidth = tm.getNetworkType();
            }
        }
    }

    /**
     * Uses the platform call on API 16 and later and the support library below that. Any error is
     * swallowed and read as unmetered, which makes Wi-Fi count as netType 4.
     */
    private boolean isActiveNetworkMetered(ConnectivityManager cm){
        boolean ret = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ret = cm.isActiveNetworkMetered();
            }else{
                ret = ConnectivityManagerCompat.isActiveNetworkMetered(cm);
            }
        }catch (Throwable e){
        }
        return ret;
    }

    private void setNoNetwork() {
        this.networkStatus.netType = 0;
        this.networkStatus.bandWidth = 0;
    }

    public interface NetworkChangeListener {
        public void onChange(NetworkStatus ns);
    }
}
