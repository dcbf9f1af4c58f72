/*
 * Stand-in for the IM SDK's UI-API holder (com.alibaba.mobileim.YWSDK).
 */
package com.alibaba.mobileim;

public final class YWSDK {
    private static YWUIAPI openUIAPI;

    private YWSDK() {
    }

    public static synchronized YWUIAPI getOpenUIAPI() {
        if (openUIAPI == null) {
            openUIAPI = new YWUIAPI();
        }
        return openUIAPI;
    }
}
