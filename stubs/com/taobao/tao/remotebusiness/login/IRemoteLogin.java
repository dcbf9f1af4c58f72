// Stand-in for the request-gateway client's sign-in hook, which the app implements.
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
    void login(onLoginListener listener, boolean showLoginUI);

    boolean isSessionValid();

    boolean isLogining();

    LoginContext getLoginContext();
}
