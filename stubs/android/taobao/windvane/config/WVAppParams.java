/* Stand-in for the hybrid container SDK's app parameters (android.taobao.windvane.config.WVAppParams). */
package android.taobao.windvane.config;

public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
}
