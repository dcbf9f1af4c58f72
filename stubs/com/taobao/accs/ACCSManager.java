/*
 * Stand-in for the ACCS push channel SDK (com.taobao.accs.ACCSManager). The long-lived connection
 * to the push server is not rebuilt: binds are recorded here and answered at once as the channel
 * would answer them; data for a service id reaches the app the way the SDK delivers it, as an
 * intent to the TaoBaseService that the bound IAppReceiver names for that id (deliverData).
 */
package com.taobao.accs;

import android.content.Context;
import android.content.Intent;

import com.taobao.accs.base.TaoBaseService;

public final class ACCSManager {
    private static String sAppKey;
    private static String sUserId;
    private static IAppReceiver sReceiver;

    private ACCSManager() {
    }

    /** 0 online, 1 pre-release, 2 daily (test); there is one channel here. */
    public static void setMode(Context context, int mode) {
    }

    public static void bindApp(Context context, String appKey, String ttid, IAppReceiver receiver) {
        bindApp(context, appKey, null, ttid, receiver);
    }

    public static void bindApp(Context context, String appKey, String appSecret, String ttid,
            IAppReceiver receiver) {
        synchronized (ACCSManager.class) {
            sAppKey = appKey;
            sReceiver = receiver;
        }
        if (receiver != null) {
            receiver.onBindApp(appKey == null || appKey.length() == 0 ? 300 : ErrorCode.SUCCESS);
        }
    }

    public static void bindUser(Context context, String userId) {
        IAppReceiver receiver;
        synchronized (ACCSManager.class) {
            sUserId = userId;
            receiver = sReceiver;
        }
        if (receiver != null) {
            receiver.onBindUser(userId, sAppKey == null ? 300 : ErrorCode.SUCCESS);
        }
    }

    public static void unbindUser(Context context) {
        IAppReceiver receiver;
        synchronized (ACCSManager.class) {
            sUserId = null;
            receiver = sReceiver;
        }
        if (receiver != null) {
            receiver.onUnbindUser(ErrorCode.SUCCESS);
        }
    }

    public static synchronized String getBoundUserId() {
        return sUserId;
    }

    /**
     * Delivers data that arrived on the channel for serviceId: starts the service the bound
     * receiver names for it, whose TaoBaseService.onData gets the bytes. Returns false when no
     * app is bound or no service is named.
     */
    public static boolean deliverData(Context context, String serviceId, String dataId, byte[] data) {
        IAppReceiver receiver;
        String userId;
        synchronized (ACCSManager.class) {
            receiver = sReceiver;
            userId = sUserId;
        }
        String service = receiver == null ? null : receiver.getService(serviceId);
        if (service == null || service.length() == 0) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, service);
        intent.putExtra(TaoBaseService.EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(TaoBaseService.EXTRA_USER_ID, userId);
        intent.putExtra(TaoBaseService.EXTRA_DATA_ID, dataId);
        intent.putExtra(TaoBaseService.EXTRA_DATA, data);
        return context.startService(intent) != null;
    }
}
