/*
 * Holds process-wide settings for the configuration client: a static application Context, plus an
 * app key, app version and run environment. The key, version and environment are re-read from the
 * mtop SDKConfig on every request. Each getter compares the fresh SDK value with its cached field
 * and logs when it changes. getEnv also clears the ConfigCenter cache on a switch, so configs
 * fetched for one environment are not served in another. getContext returns null until setContext
 * has been called.
 */
package com.taobao.orange;

import android.content.Context;

import com.pnf.dex2jar;
import com.taobao.orange.util.OLog;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;

public class GlobalOrange {
    private ENV mEnv = ENV.ONLINE;
    private static Context mContext;
    private String mAppkey = null;
    private String mAppVersion = null;
    private boolean mIsBackground = false;
    public static final String ANY_VERSION = "*";

    public static GlobalOrange getInstance(){
        return SingletonHolder.mInstance;
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and the
     * JVM runs that class initialisation only once.
     */
    private static class SingletonHolder {
        static GlobalOrange mInstance;
        static {
            mInstance = new GlobalOrange();
        }
    }

    public GlobalOrange() {
        mEnv = getEnvFromMtop();
    }

    public static void setContext(Context context) {
        // Keeps the application context instead of the caller's, so an Activity passed in is not
        // held by this static field.
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if(mContext == null){
            OLog.e("GlobalOrange", "getContext context is null");
        }
        return mContext;
    }

    public String getAppkey(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String temp = SDKConfig.getInstance().getGlobalAppKey();
        // A null from SDKConfig leaves the last cached key in place, so null is returned only
        // until a key has been seen once.
        if(temp != null && !temp.equals(mAppkey)){
            mAppkey = temp;
            OLog.i("GlobalOrange", "getAppkey" + mAppkey);
        }
        return mAppkey;
    }

    public String getAppVersion(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try {
            String temp = SDKConfig.getInstance().getGlobalAppVersion();
            // Same caching rule as the app key; any exception from SDKConfig is logged and the
            // previously cached version is returned.
            if(temp != null && !temp.equals(mAppVersion)){
                mAppVersion = temp;
                OLog.i("GlobalOrange", "getAppVersion" + mAppVersion);
            }
        } catch (Exception e) {
            OLog.e("GlobalOrange", "getAppVersion", e);
        }
        return mAppVersion;
    }

    public ENV getEnv() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        ENV temp = getEnvFromMtop();
        // On a change, for example ONLINE to TEST, cached configs are dropped before the new value
        // is returned.
        if(mEnv != temp) {
            mEnv = temp;
            ConfigCenter.getInstance().clearCache();
            OLog.i("GlobalOrange", "env switch to" + mEnv);
        }
        return mEnv;
    }

    public void setBackground(boolean isBackground){
        this.mIsBackground = isBackground;
    }

    private ENV getEnvFromMtop(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        EnvModeEnum env = SDKConfig.getInstance().getGlobalEnvMode();
        // Any mode not matched below, including null, falls back to ONLINE; TEST and TEST_SANDBOX
        // both map to TEST.
        ENV newEnv = ENV.ONLINE;
        if(env == EnvModeEnum.ONLINE){
            newEnv = ENV.ONLINE;
        } else if(env == EnvModeEnum.PREPARE){
            newEnv = ENV.PREPARE;
        } else if(env == EnvModeEnum.TEST || env == EnvModeEnum.TEST_SANDBOX){
            newEnv = ENV.TEST;
        }
        return newEnv;
    }

    /**
     * 运行环境类型
     */
    public enum ENV{
        ONLINE(0, "online"),
        PREPARE(1, "pre"),
        TEST(2, "test")
        ;

        private int envMode;
        private String des;

        private ENV(int x, String str){
            envMode = x;
            des = str;
        }

        public int getModeValue(){
            return envMode;
        }

        public String getDes(){
            return des;
        }
    }
}
