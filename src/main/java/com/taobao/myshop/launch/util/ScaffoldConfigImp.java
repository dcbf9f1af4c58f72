/*
 * Holds the app's identity and environment settings for the whole process: an app key chosen by
 * environment, ttid, version, group and device identifiers. It is a lazily created singleton that
 * keeps the first context passed in. IMEI, IMSI and device ID are cached on their first non-null
 * read. getEnv treats an unset environment as TEST, and that in turn selects the test app key.
 */
package com.taobao.myshop.launch.util;

import android.content.Context;

import com.pnf.dex2jar;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.PhoneInfo;
import com.taobao.myshop.util.env.ServerEnvSwitcher;

import java.util.concurrent.Future;

import mtopsdk.mtop.deviceid.DeviceIDManager;
import mtopsdk.mtop.domain.EnvModeEnum;

public class ScaffoldConfigImp {
    public static final String appKey = "YOUR_APP_KEY";
    public static final String testAppKey = "YOUR_TEST_APP_KEY";
    public static final String APP_GROUP_FOR_MTL = "myshop_android";
    /**
     * Static and not final, so a change here applies to every reader in the process.
     */
    public static String ttid = "702006";
    public static String appVersion = "1.7.0";
    String appTag = "ZY";
    private Context context;
    String deviceId = null;
    String appSecret = "xxxxxxxx";
    String imei;
    String imsi;
    public static final String ONLINE_HOST_H5 = "h5.m.taobao.com";

    public static volatile ScaffoldConfigImp instance = null;


    private ScaffoldConfigImp(Context context){
        this.context = context;
    }
    /**
     * Only the first call's context is stored; later calls ignore their argument.
     */
    public static ScaffoldConfigImp getInstance(Context context){
        if(instance==null){
            synchronized (ScaffoldConfigImp.class) {
                if (instance == null) {
                    try {
                        instance = new ScaffoldConfigImp(context);
                    } catch (Exception e) {
                        instance = null;
                    }
                }
            }
        }
        return instance;
    }

    public String getImei() {
        // A null result is not cached, so the next call queries PhoneInfo again.
        if(imei==null){
            imei =  PhoneInfo.getImei(context);
        }
        return imei;
    }

    public String getImsi() {
        if (imsi==null) {
            imsi =  PhoneInfo.getImsi(context);
        }
        return imsi;
    }

    public String getDeviceId() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Blocks the calling thread on the future until mtop produces the ID. If that fails, the
        // value stays null and the next call retries.
        if (deviceId==null) {
            Future<String> f = DeviceIDManager.getInstance().getDeviceID(
                    context,
                    this.getAppKey());
            try {
                deviceId = f.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }



    public String getAppKey() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // For example, an unset environment resolves to TEST in getEnv, so testAppKey is returned.
        return getEnv()== EnvModeEnum.TEST ? testAppKey:appKey;
    }

    public String getTtid() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Logger.d("config ttid:"+ttid);
        return ttid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public EnvModeEnum getEnv(){
        EnvModeEnum e = ServerEnvSwitcher.getCurrentEnvMode();
        // TEST is the fallback whenever the switcher reports no mode.
        if (e==null){
            e = EnvModeEnum.TEST;
        }
        return e;
    }

    public String getAppGroup(){
        return APP_GROUP_FOR_MTL;
    }
}
