/*
 * Stand-in for the AnyNetwork library (com.alibaba.android.anynetwork.core.ANConfig): the request
 * gateway settings a network service is made with.
 */
package com.alibaba.android.anynetwork.core;

public class ANConfig {
    public String mtopAppKey;
    public boolean debug;
    public String mtopAppVersion;
    public String mtopDeviceId;
    public String mtopTtid;
    public String mtopImei;
    public String mtopImsi;
    public int mtopEnvironment;

    public ANConfig setNetworkMtopAppKey(String appKey) {
        mtopAppKey = appKey;
        return this;
    }

    public ANConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public ANConfig setNetworkMtopAppVersion(String appVersion) {
        mtopAppVersion = appVersion;
        return this;
    }

    public ANConfig setNetworkMtopDeviceid(String deviceId) {
        mtopDeviceId = deviceId;
        return this;
    }

    public ANConfig setNetworkMtopTtid(String ttid) {
        mtopTtid = ttid;
        return this;
    }

    public ANConfig setNetworkMtopImei(String imei) {
        mtopImei = imei;
        return this;
    }

    public ANConfig setNetworkMtopImsi(String imsi) {
        mtopImsi = imsi;
        return this;
    }

    public void setNetworkMtopEnvironment(int environment) {
        mtopEnvironment = environment;
    }
}
