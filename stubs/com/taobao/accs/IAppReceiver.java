/*
 * Stand-in for the ACCS push channel SDK (com.taobao.accs): the callback an app hands to
 * ACCSManager.bindApp. The service is not rebuilt; see ACCSManager.
 */
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onData(String userId, String dataId, byte[] data);

    void onSendData(String dataId, int errorCode);

    /** Class name of the TaoBaseService that handles a service id. */
    String getService(String serviceId);

    Map<String, String> getAllServices();
}
