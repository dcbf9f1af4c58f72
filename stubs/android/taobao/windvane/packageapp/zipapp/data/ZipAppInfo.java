/* Stand-in for the hybrid container SDK's package-app record (android.taobao.windvane.packageapp.zipapp.data.ZipAppInfo); only named by the app. */
package android.taobao.windvane.packageapp.zipapp.data;

public class ZipAppInfo {
}
