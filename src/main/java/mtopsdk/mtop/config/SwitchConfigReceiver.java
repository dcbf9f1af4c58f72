/*
 * Reacts to the SDK switch broadcast by refreshing remote switch values on the SDK thread pool.
 * onReceive accepts only the action that ConfigContainer maps to mtopsdk_android_switch, and
 * parseSdkSwitchConfigBroadcast then submits a task that updates RemoteConfig, then
 * SwitchConfigManager's security AppKey API list and its per-API lock intervals, in that order.
 */
package mtopsdk.mtop.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.wswitch.business.ConfigContainer;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * Broadcast Receiver类.用于处理接收到开关数据广播
 * 
 */
public class SwitchConfigReceiver extends BroadcastReceiver {

    private static final String TAG = "mtopsdk.SwitchConfigReceiver";

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            String actionName = intent.getAction();
            if (!StringUtils.isBlank(actionName)) {
                // 只处理mtopsdk_android_switch开关数据广播
                if (actionName.equalsIgnoreCase(ConfigContainer.getInstance().getIntentActionName("mtopsdk_android_switch"))) {
                    TBSdkLog.i(TAG, "[onReceive]  received  broadcast. actionName=" + actionName);
                    parseSdkSwitchConfigBroadcast();
                }
            }

        }
    }

    /**
     * 解析SDK内部的开关数据
     * 
     */
    private void parseSdkSwitchConfigBroadcast() {
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                // All three steps share one try block, so an exception in an earlier step skips
                // the remaining ones and is only logged; the next broadcast runs all of them
                // again.
                try {
                    // 1.动态切换配置
                    RemoteConfig.getInstance().updateRemoteConfig();
                    
                    SwitchConfigManager switchConfigManager = SwitchConfigManager.getInstance();
                    // 2.更新安全AppKey的API列表
                    switchConfigManager.updateSecurityAppKeyApiList();
                    
                    // 3.updateIndividualApiLockIntervalMap
                    switchConfigManager.updateIndividualApiLockIntervalMap();
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "[parseSdkSwitchConfigBroadcast] parse SdkSwitchConfigBroadcast error." + e.toString());
                }
            }
        };
        // Submission returns at once and the update runs later on a pool thread, so the log line
        // below does not mean the update has finished.
        MtopSDKThreadPoolExecutorFactory.submit(updateTask);

        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, "[parseSdkSwitchConfigBroadcast]submit parseSdkSwitchConfigBroadcast task to ThreadPool");
        }
    }
}
