/*
 * Stand-in for the hybrid container SDK's package-app service
 * (android.taobao.windvane.packageapp.WVPackageAppService). Offline page packages come from the
 * maker's servers, which are not rebuilt, so none are fetched and the registered config goes unused.
 */
package android.taobao.windvane.packageapp;

public class WVPackageAppService {
    public static void registerWvPackageAppConfig(WVPackageAppConfig appConfig) {
    }
}
