/*
 * Stand-in for the hybrid container SDK's package-app manager
 * (android.taobao.windvane.packageapp.WVPackageAppManager): remembers that it was started; no
 * offline packages are downloaded (their server is not rebuilt).
 */
package android.taobao.windvane.packageapp;

import android.content.Context;

public class WVPackageAppManager {
    private static final WVPackageAppManager INSTANCE = new WVPackageAppManager();
    private Context context;
    private boolean initialized;

    public static WVPackageAppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, boolean isMainProcess) {
        context = ctx.getApplicationContext();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
