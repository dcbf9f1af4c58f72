// Stand-in for the sign-in SDK's UI settings entry: keeps the look the app hands it.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    private static LoginApprearanceExtensions appreanceExtions;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        appreanceExtions = extensions;
    }
}
