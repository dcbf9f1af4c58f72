package com.taobao.downloader.manager.task;

/**
 * The current network: netType is 0 none, 1 metered Wi-Fi, 2 other, 4 unmetered Wi-Fi.
 */
public class NetworkStatus {
    public int netType;
    public int bandWidth;
}
