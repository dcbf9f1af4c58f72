// Stand-in for the sign-in SDK's holder of the app context (set by Login.init) and of the data the
// host app provides; the stand-in signs in to the one account site, "TAOBAO".
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProviderFactory {
    private static Context applicationContext;
    private static final DataProvider DATA_PROVIDER = new DataProvider();

    public static class DataProvider {
        public String getAppId() {
            return "TAOBAO";
        }
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static DataProvider getDataProvider() {
        return DATA_PROVIDER;
    }
}
