// Stand-in for the sign-in SDK's gateway setting (com.ali.user.mobile.app.config.GWUrlSetting):
// its user gateway's address, here the replacement gateway's ("gateway.url").
package com.ali.user.mobile.app.config;

public class GWUrlSetting {

    public static String readGWUrl() {
        return System.getProperty("gateway.url", "http://127.0.0.1:8631");
    }
}
