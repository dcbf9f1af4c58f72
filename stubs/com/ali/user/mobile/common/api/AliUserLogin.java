// Stand-in for the sign-in SDK's UI settings entry: keeps the look the app hands it, for the
// stand-in's sign-in screen.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    private static LoginApprearanceExtensions appreanceExtions;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        appreanceExtions = extensions;
    }

    public static LoginApprearanceExtensions getLoginAppreanceExtions() {
        return appreanceExtions;
    }
}
