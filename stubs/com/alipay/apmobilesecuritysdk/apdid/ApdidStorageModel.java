// Stand-in for the device-fingerprint SDK's stored device id record.
package com.alipay.apmobilesecuritysdk.apdid;

public class ApdidStorageModel {
    private final String apdid;
    private final String token;
    private final String timestamp;

    public ApdidStorageModel(String apdid, String token, String timestamp) {
        this.apdid = apdid;
        this.token = token;
        this.timestamp = timestamp;
    }

    public String getApdid() {
        return apdid;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
