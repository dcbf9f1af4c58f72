/*
 * Stand-in for the hybrid container SDK's start call (android.taobao.windvane.WindVaneSDKForTB):
 * keeps the application context and the app parameters given at start.
 */
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.WVAppParams;

public class WindVaneSDKForTB {
    public static Context context;
    public static WVAppParams params;

    public static void init(Context ctx, String cacheDir, int mode, WVAppParams appParams) {
        context = ctx.getApplicationContext();
        params = appParams;
    }
}
