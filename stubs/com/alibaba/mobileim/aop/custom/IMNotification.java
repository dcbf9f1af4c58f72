/*
 * Stand-in for the IM chat kit's notification advice (com.alibaba.mobileim.aop.custom
 * .IMNotification). A null intent or 0 icon leaves the kit's default.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMNotification {
    public IMNotification(Pointcut pointcut) {
    }

    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int allUnreadMsgCount) {
        return null;
    }

    public int getNotificationIconResID() {
        return 0;
    }

    public String getAppName() {
        return null;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return false;
    }
}
