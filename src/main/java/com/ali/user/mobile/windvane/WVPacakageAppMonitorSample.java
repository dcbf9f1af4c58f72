/*
 * Receives WindVane package-app lifecycle callbacks (global config update start, failure and
 * success; per-app cancel check, download start and progress, unzip, verify, copy, update success
 * or error; all-app success) and only logs each through TaoLog under the class's simple name. Both
 * boolean callbacks return false, and the cache-cleaning callback does nothing.
 */
package com.ali.user.mobile.windvane;

import android.taobao.windvane.connect.HttpRequest;
import android.taobao.windvane.packageapp.WVPackageAppMonitor;
import android.taobao.windvane.packageapp.zipapp.data.ZipAppInfo;
import android.taobao.windvane.util.TaoLog;

import com.pnf.dex2jar;

public class WVPacakageAppMonitorSample implements WVPackageAppMonitor {

    /**
     * Simple class name, used as the TaoLog tag by every logging callback.
     */
    private String TAG = WVPacakageAppMonitorSample.class.getSimpleName();

    @Override
    public void onStartUpdateGlobalConfig() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TaoLog.d(TAG, "onStartUpdateGlobalConfig");
    }

    @Override
    public void onFailUpdateGlobalConfig(int code, String errorMag) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TaoLog.d(TAG, "onFailUpdateGlobalConfig code " + code + "errorMag:" + errorMag);
    }

    @Override
    public void onSucceedUpdateGlobalConfig(String globalconfig) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TaoLog.d(TAG, "onSucceedUpdateGlobalConfig globalconfig:【 " + globalconfig + "】");
    }

    @Override
    public boolean onCancelUpdateApp(String appName, ZipAppInfo info) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Logs under the onStartUpdateApp label and returns false without checking appName or
        // info.
        TaoLog.d(TAG, "onStartUpdateApp info:【 " + info.toString() + "】");
        return false;
    }

    @Override
    public void onStartDownLoadApp(String appName, HttpRequest request) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // request.toString() is concatenated into the log line, so the request's own string form
        // is what appears.
        TaoLog.d(TAG, "onStartDownLoadApp appName:【 " + appName + "】" + "request :" + request.toString());
    }

    @Override
    public void onDownLoadingApp(String appName, float percent) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // percent is logged exactly as received, with no scaling or rounding.
        TaoLog.d(TAG, "onDownLoadingApp appName:【 " + appName + "】" + "percent :" + percent);
    }

    @Override
    public void onStartUnzipApp(String appName) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TaoLog.d(TAG, "onStartUnzipApp appName:【 " + appName + "】");
    }

    @Override
    public void onStartVerifyApp(String appName) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TaoLog.d(TAG, "onStartVerifyApp appName:【 " + appName + "】");

    }

    /**
     * Receives the cleanup limits and percentages but neither logs nor stores them.
     */
    @Override
    public void onStartCleanAppCache(long limitSize, int limitCount, int perAppVersionCount, int ZipLimitCount,
        float cleanSizePercent, int recordTimeLimit, int ZipAppRecordTimeLimit, float availablePercent,
        int appZipCountPerAppVersion) {
    }

    @Override
    public void onStartCopyApp(String appName) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TaoLog.d(TAG, "onStartCopyApp appName:【 " + appName + "】");

    }

    @Override
    public void onSucceedAppUpdate(String appName) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TaoLog.d(TAG, "onSucceedAppUpdate appName:【 " + appName + "】");

    }

    @Override
    public boolean onErrorAppUpdate(String appName, int code, String errorMsg) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TaoLog.d(TAG, "onErrorAppUpdate appName:【 " + appName + "】" + "code：【" + code + "】" + "errorMsg：【" + errorMsg + "】");
        // Logs the app name, code and message and returns false for every error.
        return false;
    }

    @Override
    public void onSucceedAllappUpdate() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        TaoLog.d(TAG, "onSucceedAllappUpdate");
    }
}
