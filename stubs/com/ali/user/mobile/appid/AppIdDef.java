// Stand-in for the sign-in SDK's id of the account site it signs in to (the data provider's app id).
package com.ali.user.mobile.appid;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class AppIdDef {

    public static String currentAppId() {
        return DataProviderFactory.getDataProvider().getAppId();
    }
}
