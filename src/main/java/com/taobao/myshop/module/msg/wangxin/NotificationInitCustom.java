/*
 * Customizes IM system notifications through the SDK's notification hook: the tap intent, icon,
 * app name, sound and vibration. Sound and vibration are on for every message whatever its
 * conversation or content. The tap intent ignores the conversation, message and unread count and
 * always opens MainActivity.
 */
package com.taobao.myshop.module.msg.wangxin;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.pnf.dex2jar;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.securityjni.R;

/**
 *  系统消息提醒定制
 */
public class NotificationInitCustom extends IMNotification{

    public NotificationInitCustom(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int allUnreadMsgCount) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // 打开MainActivity并切到底部索引为1的tab
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_LAUNCHER);
        // The application object serves as context because no Activity is at hand here.
        home.setClass(MyShopApplication.sApplication, MainActivity.class);
        home.putExtra("ARG_MAIN_BOTTOM_TAB_INDEX", 1);
        // NEW_TASK is required when starting an Activity from a non-Activity context. SINGLE_TOP
        // lets a MainActivity already on top receive the intent instead of a new copy being
        // stacked.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return home;
    }


    @Override
    public int getNotificationIconResID(){
        return R.drawable.logo;
    }

    @Override
    public String getAppName(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        return MyShopApplication.sApplication.getString(R.string.app_name);
    }

    /**
     * 控制每条消息的提示音通知
     * @param conversation   notify源属于的会话
     * @param message     notify源消息的内容
     * @return true: 需要提示音
     */
    @Override
    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }


    @Override
    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        // 控制每条消息的震动通知
        return true;
    }

}
