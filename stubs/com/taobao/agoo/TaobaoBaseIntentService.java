/*
 * Stand-in for the agoo push SDK (com.taobao.agoo.TaobaoBaseIntentService): the app's push
 * message service. The push service is not rebuilt; a push reaches the app as the SDK delivers it,
 * an intent to this service (see org.android.agoo.message.MessageReceiverService), which hands it
 * to the callback its action names. An intent without an action is a message.
 */
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {
    public static final String ACTION_MESSAGE = "org.android.agoo.intent.action.MESSAGE";
    public static final String ACTION_REGISTRATION = "org.android.agoo.intent.action.REGISTRATION";
    public static final String ACTION_UNREGISTERED = "org.android.agoo.intent.action.UNREGISTERED";
    public static final String ACTION_ERROR = "org.android.agoo.intent.action.ERROR";
    /** Extra holding the registration id or the error id. */
    public static final String EXTRA_ID = "id";

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            onRegistered(this, intent.getStringExtra(EXTRA_ID));
        } else if (ACTION_UNREGISTERED.equals(action)) {
            onUnregistered(this, intent.getStringExtra(EXTRA_ID));
        } else if (ACTION_ERROR.equals(action)) {
            onError(this, intent.getStringExtra(EXTRA_ID));
        } else {
            onMessage(this, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
