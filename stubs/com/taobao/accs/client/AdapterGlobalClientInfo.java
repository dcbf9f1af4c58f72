/*
 * Stand-in for the ACCS push channel SDK (com.taobao.accs.client.AdapterGlobalClientInfo): names
 * the app's agoo message service, to which pushes are delivered. By the SDK's convention it is the
 * class TaobaoIntentService in the app's package.
 */
package com.taobao.accs.client;

public final class AdapterGlobalClientInfo {
    private AdapterGlobalClientInfo() {
    }

    public static String getAgooCustomServiceName(String packageName) {
        return packageName + ".TaobaoIntentService";
    }
}
