/* Stand-in for the hybrid container SDK's package-app config (android.taobao.windvane.packageapp.WVPackageAppConfig). */
package android.taobao.windvane.packageapp;

public class WVPackageAppConfig {
}
