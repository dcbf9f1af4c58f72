// Stand-in for the request-gateway client's sign-in registry: requests take their session from the
// registered IRemoteLogin, and an expired session is sent to its login().
package com.taobao.tao.remotebusiness.login;

public final class RemoteLogin {
    private static volatile IRemoteLogin loginImpl;

    public static void setLoginImpl(IRemoteLogin impl) {
        loginImpl = impl;
    }

    public static IRemoteLogin getLoginImpl() {
        return loginImpl;
    }
}
