/*
 * Gives app code access to the config center through a process-wide singleton. init stores the
 * application context and starts the config center on a background pool. Listener registration and
 * removal are queued on the single-thread pool, while getConfig reads synchronously on the
 * caller's thread. Every call catches any Throwable from the config center and only logs it, so
 * failures never reach the caller.
 */
package com.taobao.orange;

import android.content.Context;

import com.taobao.orange.aidl.OrangeConfigListenerStubV1;
import com.taobao.orange.util.OLog;

/**
 * 开发者接口
 */

public class OrangeConfigLocal {
    private static Context mContext;
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile OrangeConfigLocal mInstance = null;

    public static OrangeConfigLocal getInstance() {
        if (mInstance == null) {
            synchronized (OrangeConfigLocal.class) {
                if (mInstance == null) {
                    mInstance = new OrangeConfigLocal();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(final Context context) {
        if (context == null) {
            OLog.e("OrangeConfig", "init context null");
            return;
        }
        // Only the application context is kept, so the static field does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on the pool thread, so init returns before the config center has
                    // been initialised.
                    ConfigCenter.getInstance().init(context);
                } catch (Throwable t) {
                    OLog.e("OrangeConfig", "init", t);
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 注册配置变更监听器
     */
    public void registerListener(final String[] groupnames, final OrangeConfigListenerV1 listener) {
        // A null or empty group array is logged and dropped, and nothing is queued.
        if (groupnames == null || groupnames.length == 0) {
            OLog.i("OrangeConfig", "registerListener groups null");
            return;
        }
        OLog.i("OrangeConfig", "registerListener", "groupnames", groupnames[0]);
        // Registration is queued on the single-thread pool. unregisterListener is queued there too,
        // so an unregister issued right after a register runs after that registration.
        OThreadPoolExecutorFactory.executeInSingle(new Runnable() {
            @Override
            public void run() {
                try {
                    // The plain listener is wrapped in OrangeConfigListenerStubV1 before it is
                    // handed to the config center.
                    OrangeConfigListenerStubV1 aidllistener = new OrangeConfigListenerStubV1(listener);
                    ConfigCenter.getInstance().registerListener(groupnames, aidllistener);
                } catch (Throwable t) {
                    OLog.e("OrangeConfig", "registerListener", t);
                    t.printStackTrace();
                }
            }
        });
    }


    /**
     * 反注册某配置组
     */
    public void unregisterListener(final String[] groupnames) {
        OThreadPoolExecutorFactory.executeInSingle(new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigCenter.getInstance().unregisterListener(groupnames);
                } catch (Throwable t) {
                    OLog.e("OrangeConfig", "unregisterListener", t);
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取配置项
     */
    public String getConfig(String groupName, String key, String defaultVal) {
        // defaultVal is returned if the config center throws; otherwise the config center's answer
        // is returned as is.
        String result = defaultVal;
        try {
            result = ConfigCenter.getInstance().getConfig(groupName, key, defaultVal);
        } catch (Throwable t) {
            OLog.e("OrangeConfig", "getConfig", t);
            t.printStackTrace();
        }
        return result;
    }
}
