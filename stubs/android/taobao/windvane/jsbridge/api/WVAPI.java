/* Stand-in for the hybrid container SDK's standard API set-up (android.taobao.windvane.jsbridge.api.WVAPI): registers the stand-in's standard plugins. */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVPluginManager;

public class WVAPI {
    public static void setup() {
        WVPluginManager.registerPlugin("Base", WVBase.class);
        WVPluginManager.registerPlugin("WVCamera", WVCamera.class);
    }
}
