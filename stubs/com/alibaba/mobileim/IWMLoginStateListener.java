/*
 * Stand-in for the older IM UI API's login-state listener.
 */
package com.alibaba.mobileim;

public interface IWMLoginStateListener {
    void onReLogining();

    void onReLoginSuccess();

    void onFail(int code, String info);
}
