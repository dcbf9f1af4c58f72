/* Stand-in for the hybrid container SDK's remote debugging hook (android.taobao.windvane.debug.WVDebug): there is no debug server here. */
package android.taobao.windvane.debug;

public class WVDebug {
    public static void init() {
    }
}
