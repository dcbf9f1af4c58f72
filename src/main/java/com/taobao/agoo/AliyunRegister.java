/*
 * Static helpers that register an app with ACCS under the "aliyun" source, report notification
 * clicks and dismissals, and switch the ACCS mode. Registration stores the app info and then binds
 * the app, and only the bind result reaches the caller's callback. The message methods each build
 * a fresh NotifManager and AgooFactory, update the message's state locally, and then report it.
 */
package com.taobao.agoo;

import android.content.Context;
import android.text.TextUtils;

import com.pnf.dex2jar;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.ErrorCode;
import com.taobao.accs.IAliyunAppReceiver;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;

import java.util.Map;

import org.android.agoo.common.Config;
import org.android.agoo.common.MsgDO;
import org.android.agoo.control.AgooFactory;
import org.android.agoo.control.NotifManager;

/**
 * 阿里云注册类...
 */

public final class AliyunRegister {
    protected static final String TAG = "AliyunRegister";
    /**
     * Throws so the class cannot be instantiated; all members are static.
     */
    private AliyunRegister(){
        throw new UnsupportedOperationException();
    }

    /**
     * Delegates with a null app secret.
     */
    public static void register(Context context, String appKey, final IAliyunAppReceiver appCallback) {
        register(context, appKey, null, appCallback);
    }

    /**
     * aliyun register
     *
     * @param context
     * @param appKey
     */
    public static void register(Context context, String appKey, String appSecret, final IAliyunAppReceiver appCallback) {
        // The NullPointerExceptions for a null context or an empty appKey are caught below with
        // everything else, so invalid input fails silently and appCallback is never called.
        try {
            if (context == null) {
                throw new NullPointerException("Context==null");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new NullPointerException("appkey==null");
            }
            ALog.i(TAG, "aliyun register", "appkey", appKey);
            // The app info is stored with the "aliyun" source before the bind, which passes the
            // same source.
            Config.setAppInfo(context, appKey, "aliyun");
            // Of this receiver's methods, only onBindApp does any work; the others do nothing, and
            // getService and getAllServices return null.
            ACCSManager.bindApp(context, appKey, appSecret, "aliyun", new IAppReceiver() {

                @Override
                public void onSendData(String s, int i) {

                }

                @Override
                public void onData(String s, String s1, byte[] bytes) {

                }

                @Override
                public void onBindUser(String s, int i) {

                }

                @Override
                public void onBindApp(int i) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    if (appCallback != null) {
                        // The raw ACCS result code is converted by ErrorCode.convertError before
                        // it reaches the caller; a null callback is skipped.
                        appCallback.onBindApp(ErrorCode.convertError(i));
                    }
                }

                @Override
                public void onUnbindUser(int i) {

                }

                @Override
                public void onUnbindApp(int i) {

                }

                @Override
                public String getService(String s) {
                    return null;
                }

                @Override
                public Map<String, String> getAllServices() {
                    return null;
                }
            });


        } catch (Throwable e) {}
    }


    /**
     * 阿里云点击消息
     *
     * @param context
     * @param messageId
     */
    public static void clickMessage(Context context, String messageId) {
        try {
            if (ALog.isPrintLog(ALog.Level.D)) {
                ALog.d(TAG, "clickMessage,messageId=" + messageId);
            }
            // State "8" is written locally and reported with source "accs"; dismissMessage uses
            // "9" instead.
            String messageState = "8";
            String messageSource = "accs";
            // An empty or null messageId returns before any manager is created.
            if (TextUtils.isEmpty(messageId)) {
                ALog.d(TAG, "messageId == null");
                return;
            } else {
                NotifManager umgr = new NotifManager();
                // NotifManager must be initialised before it is passed to AgooFactory.init, which
                // uses it for the local state update.
                umgr.init(context);
                AgooFactory agooFactory = new AgooFactory();
                agooFactory.init(context, umgr, null);
                agooFactory.updateNotifyMsg(messageId, messageState);
                MsgDO msgDO = new MsgDO();
                msgDO.msgIds = messageId;
                msgDO.messageSource = messageSource;
                msgDO.msgStatus = messageState;
                umgr.reportNotifyMessage(msgDO);
            }
        } catch (Throwable e) {
            ALog.e(TAG, "clickMessage,error=" + e);
        }
    }

    /**
     * 阿里云消息清除
     *
     * @param context
     * @param messageId
     */
    public static void dismissMessage(Context context, String messageId) {

        // Follows the same steps as clickMessage, except the state it writes and reports is "9".
        try {
            if (ALog.isPrintLog(ALog.Level.D)) {
                ALog.d(TAG, "clickMessage,messageId=" + messageId);
            }
            String messageState = "9";
            String messageSource = "accs";
            if (TextUtils.isEmpty(messageId)) {
                ALog.d(TAG, "messageId == null");
                return;
            } else {
                NotifManager umgr = new NotifManager();
                umgr.init(context);
                AgooFactory agooFactory = new AgooFactory();
                agooFactory.init(context, umgr, null);
                agooFactory.updateNotifyMsg(messageId, messageState);
                MsgDO msgDO = new MsgDO();
                msgDO.msgIds = messageId;
                msgDO.messageSource = messageSource;
                msgDO.msgStatus = messageState;
                umgr.reportNotifyMessage(msgDO);
            }
        } catch (Throwable e) {
            ALog.e(TAG, "clickMessage,error=" + e);
        }

    }
    /**
     * Passes mode 2 to ACCSManager.setMode; switchPreview passes 1 and switchRelease passes 0.
     */
    public static void switchDaily(Context context) {
        ACCSManager.setMode(context, 2);
    }

    public static void switchPreview(Context context) {
        ACCSManager.setMode(context, 1);
    }
    public static void switchRelease(Context context) {
        ACCSManager.setMode(context, 0);
    }

}
