/*
 * Agoo push service callbacks. onMessage passes each incoming message to PushHandler with notify
 * set to true, so backgrounded messages also reach the status bar. Registration callbacks only log
 * the thread name and id, and onError does nothing. The BUNDLE_KEY_* constants are the keys
 * PushHandler writes into the bundle it posts on the EventBus.
 */
package com.taobao.myshop;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pnf.dex2jar;
import com.taobao.agoo.TaobaoBaseIntentService;
import com.taobao.myshop.util.Logger;

public class TaobaoIntentService extends TaobaoBaseIntentService {

    public static final String BUNDLE_KEY_MSG_TITLE = "BUNDLE_KEY_TITLE";
    public static final String BUNDLE_KEY_MSG_CONTENT = "BUNDLE_KEY_CONTENT";
    public static final String BUNDLE_KEY_MSG_URL = "BUNDLE_KEY_MSG_URL";
    public static final String BUNDLE_KEY_MSG_TYPE = "BUNDLE_KEY_TYPE";
    public static final String BUNDLE_KEY_TICKER = "BUNDLE_KEY_TICKER";
    //是否在应用内弹出通知
    public static final String BUNDLE_KEY_SHOW_APP_NOTIFICATION = "BUNDLE_KEY_SHOW_APP_NOTIFICATION";

    /**
     * Values of exts.type in the push body; PushHandler handles only MSG_TYPE_ORDER specially.
     */
    public static final int MSG_TYPE_SYSTEM = 1;
    public static final int MSG_TYPE_ORDER = 2;

    @Override
    protected void onMessage(Context context, Intent intent) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Log.d("TaobaoIntentServiceMsg", "");
        // Passing true allows a status-bar notification when the app counts as backgrounded.
        PushHandler.handleMessage(intent, context, true);
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    protected void onUnregistered(final Context context, final String registrationId) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Logger.d("onUnregistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + registrationId + "]");
    }

    @Override
    protected void onRegistered(final Context context, final String registrationId) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Logger.d("onRegistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + registrationId + "]");
    }

}
