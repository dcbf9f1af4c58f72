/*
 * Stand-in for the agoo push SDK (org.android.agoo.message.MessageReceiverService): the service
 * a push arrives at. It forwards the intent, unchanged, to the intent service that
 * getIntentServiceClassName names, as the SDK delivers pushes to the app.
 */
package org.android.agoo.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class MessageReceiverService extends Service {

    public abstract String getIntentServiceClassName(Context context);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Intent forward = new Intent(intent);
            forward.setClassName(this, getIntentServiceClassName(this));
            startService(forward);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
