// Stand-in for the device-fingerprint server's answer to a device data report.
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class DeviceDataReportResult {
    public boolean success;
    public String resultCode;
    public String apdid;
    public String token;
    public String currentTime;
    public String appListVer;
    public Object bugTrackSwitch;
}
