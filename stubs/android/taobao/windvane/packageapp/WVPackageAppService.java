/*
 * Stand-in for the hybrid container SDK's package-app service
 * (android.taobao.windvane.packageapp.WVPackageAppService): keeps the registered config. Offline
 * page packages come from the maker's servers, which are not rebuilt, so none are fetched.
 */
package android.taobao.windvane.packageapp;

public class WVPackageAppService {
    private static WVPackageAppConfig config;

    public static void registerWvPackageAppConfig(WVPackageAppConfig appConfig) {
        config = appConfig;
    }

    public static WVPackageAppConfig getWvPackageAppConfig() {
        return config;
    }
}
