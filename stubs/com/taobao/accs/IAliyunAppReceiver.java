/*
 * Stand-in for the ACCS push channel SDK (com.taobao.accs): the callback of an app-key bind made
 * through com.taobao.agoo.AliyunRegister.
 */
package com.taobao.accs;

public interface IAliyunAppReceiver {
    void onBindApp(int errorCode);
}
