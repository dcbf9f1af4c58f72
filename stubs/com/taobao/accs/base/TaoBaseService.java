/*
 * Stand-in for the ACCS push channel SDK (com.taobao.accs.base.TaoBaseService): the service an
 * ACCS service id is routed to. The SDK starts it with an intent; onStartCommand hands the data an
 * intent carries to onData (ACCSManager.deliverData builds such intents).
 */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaoBaseService extends Service {
    public static final String EXTRA_SERVICE_ID = "accs_service_id";
    public static final String EXTRA_USER_ID = "accs_user_id";
    public static final String EXTRA_DATA_ID = "accs_data_id";
    public static final String EXTRA_DATA = "accs_data";

    /** Extra facts about a delivery (none are kept by this stand-in). */
    public static class ExtraInfo {
    }

    /** State of the channel's connection to a host. */
    public static class ConnectInfo {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public int errorCode;
        public String errordetail;
    }

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data,
            ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response,
            ExtraInfo extraInfo);

    public void onConnected(ConnectInfo connectInfo) {
    }

    public void onDisconnected(ConnectInfo connectInfo) {
    }

    public void onAntiBrush(boolean confirm, ExtraInfo extraInfo) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_DATA)) {
            onData(intent.getStringExtra(EXTRA_SERVICE_ID), intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_DATA_ID), intent.getByteArrayExtra(EXTRA_DATA),
                    new ExtraInfo());
        }
        return START_NOT_STICKY;
    }
}
