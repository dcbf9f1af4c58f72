/* Stand-in for the hybrid container SDK's package-app update listener (android.taobao.windvane.packageapp.WVPackageAppMonitor). */
package android.taobao.windvane.packageapp;

import android.taobao.windvane.connect.HttpRequest;
import android.taobao.windvane.packageapp.zipapp.data.ZipAppInfo;

public interface WVPackageAppMonitor {
    void onStartUpdateGlobalConfig();

    void onFailUpdateGlobalConfig(int code, String errorMsg);

    void onSucceedUpdateGlobalConfig(String globalConfig);

    boolean onCancelUpdateApp(String appName, ZipAppInfo info);

    void onStartDownLoadApp(String appName, HttpRequest request);

    void onDownLoadingApp(String appName, float percent);

    void onStartUnzipApp(String appName);

    void onStartVerifyApp(String appName);

    void onStartCleanAppCache(long a, int b, int c, int d, float e, int f, int g, float h, int i);

    void onStartCopyApp(String appName);

    void onSucceedAppUpdate(String appName);

    boolean onErrorAppUpdate(String appName, int code, String errorMsg);

    void onSucceedAllappUpdate();
}
