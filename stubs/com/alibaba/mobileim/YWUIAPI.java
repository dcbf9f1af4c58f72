/*
 * Stand-in for the IM chat kit's UI API (com.alibaba.mobileim.YWUIAPI): the intents and fragment
 * of the stand-in screens, and the kit's message notification, built with the bound
 * NOTIFICATION_POINTCUT advice (icon, app name, intent, sound, vibration).
 */
package com.alibaba.mobileim;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.WxConversationActivity;
import com.alibaba.mobileim.ui.WxConversationListFragment;

public class YWUIAPI {
    public static final int NOTIFICATION_ID = 0x5957;
    private static final String CHANNEL = "ywim_message";

    private final YWAccount account = new YWAccount();
    private int unreadResId;

    YWUIAPI() {
    }

    public YWAccount getAccount() {
        return account;
    }

    public void setResId(int unreadResId) {
        this.unreadResId = unreadResId;
    }

    public Fragment getConversationFragment() {
        return new WxConversationListFragment();
    }

    public Intent getConversationActivityIntent() {
        return new Intent(YWAPI.getApplication(), WxConversationActivity.class);
    }

    public Intent getChattingActivityIntent(String userId) {
        return chattingIntent(YWAPI.getApplication(), "p2p" + userId, userId);
    }

    public static Intent chattingIntent(Context context, String conversationId, String userId) {
        Intent intent = new Intent(context, WxChattingActvity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("extraUserId", userId);
        intent.putExtra("conversationType", com.alibaba.mobileim.conversation.YWConversationType.P2P.getValue());
        return intent;
    }

    public static void showMessageNotification(YWConversation conversation, YWMessage message, int allUnreadCount) {
        Application app = YWAPI.getApplication();
        if (app == null) {
            return;
        }
        IMNotification advice = AdviceBinder.createAdvice(PointCutEnum.NOTIFICATION_POINTCUT, IMNotification.class);
        int icon = advice == null ? 0 : advice.getNotificationIconResID();
        String title = advice == null ? null : advice.getAppName();
        Intent intent = advice == null ? null : advice.getCustomNotificationIntent(conversation, message, allUnreadCount);
        if (intent == null) {
            intent = chattingIntent(app, conversation.getConversationId(), message.getAuthorUserId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String name = conversation instanceof P2PConversation
            ? ((P2PConversation) conversation).getConversationName() : message.getAuthorUserId();
        int defaults = 0;
        if (advice != null && advice.needSound(conversation, message)) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (advice != null && advice.needVibrator(conversation, message)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL);
        } else {
            builder = new Notification.Builder(app);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_action_chat)
            .setContentTitle(title != null ? title : app.getPackageManager().getApplicationLabel(app.getApplicationInfo()))
            .setContentText(name + ": " + message.getContent())
            .setNumber(allUnreadCount)
            .setDefaults(defaults)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(app, 0, intent, flags));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void clearNotification() {
        Application app = YWAPI.getApplication();
        if (app != null) {
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }
}
