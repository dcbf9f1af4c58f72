/*
 * Stand-in for the IM SDK's connection listener (com.alibaba.mobileim.login.IYWConnectionListener).
 */
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
    void onReConnecting();

    void onReConnected();

    void onDisconnect(int code, String info);
}
