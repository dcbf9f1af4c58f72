/*
 * Turns a push intent into an in-app event. The JSON "body" is parsed into a Bundle of title,
 * content, URL, type and ticker. Order messages play a ring sound and may auto-print. The bundle
 * is posted on the EventBus with a flag telling the UI whether to show its own notice. When the
 * app counts as backgrounded and notify is true, a status-bar notification is shown instead.
 */
package com.taobao.myshop;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.myshop.module.printer.Printer;
import com.taobao.myshop.module.printer.util.PrintUtil;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.event4eventBus.MsgEvent;
import com.taobao.myshop.util.ring.RingManager;
import com.tencent.open.utils.Global;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PushHandler {

    public static void handleMessage(Intent intent, Context context, boolean notify) {
        // Expected body: text, optional ticker, and an exts object with title, url, type, plus
        // subType, autoReceiveOrder and orderId for orders.
        String msg = intent.getStringExtra("body");
        Logger.d("onMessage():[" + msg + "]");

        //notify=true时，应用在后台会弹出通知栏通知
        if (!TextUtils.isEmpty(msg)) {
            try {
                // Malformed JSON or a missing required key throws into the catch, which only logs,
                // so no event is posted.
                JSONObject obj = new JSONObject(msg);
                JSONObject ext = obj.getJSONObject("exts");
                String content = obj.getString("text");
                Bundle bundle = new Bundle();
                bundle.putString(TaobaoIntentService.BUNDLE_KEY_MSG_TITLE, ext.getString("title"));
                bundle.putString(TaobaoIntentService.BUNDLE_KEY_MSG_CONTENT, content);
                bundle.putString(TaobaoIntentService.BUNDLE_KEY_MSG_URL, ext.getString("url"));
                bundle.putInt(TaobaoIntentService.BUNDLE_KEY_MSG_TYPE, ext.getInt("type"));
                // Ticker falls back to content when the key is absent or JSON null.
                bundle.putString(TaobaoIntentService.BUNDLE_KEY_TICKER, obj.isNull("ticker") ? content : obj.getString("ticker"));

                // Only MSG_TYPE_ORDER (2) triggers sound or printing; other types go straight to
                // posting.
                switch (ext.getInt("type")) {
                    case TaobaoIntentService.MSG_TYPE_ORDER:
                        switch (ext.getInt("subType")) {
                            // subType 1 plays ring 0 for auto-received orders and ring 1
                            // otherwise. Any other subType is used as the ring number directly,
                            // e.g. subType 3 plays ring 3.
                            case 1:
                                if (ext.optBoolean("autoReceiveOrder", false)) {
                                    RingManager.playRing(0);
                                    // Auto-print reads orderId, so a missing orderId aborts the
                                    // handler before the event is posted.
                                    if (PrintUtil.isAutoPrint()) {
                                        //自动打印订单
                                        Printer.printOrder(ext.getString("orderId"));
                                    }
                                } else {
                                    RingManager.playRing(1);
                                }
                                break;
                            default:
                                RingManager.playRing(ext.getInt("subType"));
                                break;
                        }
                        break;
                }

                // In the background the in-app flag is false whether or not a status-bar notice
                // was shown; in the foreground it is true and no status-bar notice is made.
                if (appOnBackground()) {
                    if (notify) {
                        notify(bundle, context);
                    }
                    bundle.putBoolean(TaobaoIntentService.BUNDLE_KEY_SHOW_APP_NOTIFICATION, false);//不在应用内展示通知
                } else
                    bundle.putBoolean(TaobaoIntentService.BUNDLE_KEY_SHOW_APP_NOTIFICATION, true);//应用在前台，在应用内通知展示

                EventBus.getDefault().post(new MsgEvent(MsgEvent.ACTION_NEW_MSG, bundle));

            } catch (Exception e) {
                Logger.d("parse notification error:" + e.getMessage());
                Logger.d("msg:" + msg);
            }
        }
    }

    // 判断应用的活跃与否
    private static boolean appOnBackground() {
        // A locked screen counts as background, as does an empty process list. The app is in the
        // foreground only if a process named like this package has IMPORTANCE_FOREGROUND.
        if (!isLockScreen()) {
            ActivityManager am = (ActivityManager) DataProviderFactory.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list.size() == 0)
                return true;
            String packageName = Global.getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(packageName)) {
                    return false;
                }
            }
            return true;
        } else
            return true;
    }

    private static boolean isLockScreen() {
        // Reads MyShopApplication.sApplication, so the application must already be attached.
        KeyguardManager mKeyguardManager = (KeyguardManager) MyShopApplication.sApplication.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 通知到通知栏
     */
    private static void notify(Bundle payload, Context context) {
        String title = payload.getString(TaobaoIntentService.BUNDLE_KEY_MSG_TITLE);
        String content = payload.getString(TaobaoIntentService.BUNDLE_KEY_MSG_CONTENT);
        String ticker = payload.getString(TaobaoIntentService.BUNDLE_KEY_TICKER);

        Intent intent = null;
        String linkUrl = payload.getString(TaobaoIntentService.BUNDLE_KEY_MSG_URL);
        // With no URL the notification gets no content intent.
        if (!TextUtils.isEmpty(payload.getString(TaobaoIntentService.BUNDLE_KEY_MSG_URL))) {
            Uri uri = Uri.parse(linkUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
            setSmallIcon(R.drawable.ic_launcher).
            setContentTitle(title).
            setContentText(content).
            setWhen(System.currentTimeMillis()).
            setAutoCancel(true).
            setDefaults(Notification.DEFAULT_ALL).
            setTicker(ticker);
        if (intent != null) {
            // Request code 0 is used with FLAG_UPDATE_CURRENT for every such PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        NotificationManager notificationManager = (NotificationManager) MyShopApplication.sApplication.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is random and seeded with the current time, so a new notification is unlikely to
        // replace an earlier one.
        Random rd = new Random(System.currentTimeMillis());

        notificationManager.notify(rd.nextInt(), builder.build());
    }
}
