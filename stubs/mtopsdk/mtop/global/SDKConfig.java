// Stand-in for the request-gateway client's global settings, filled by Mtop.instance.
package mtopsdk.mtop.global;

import android.content.Context;
import android.content.pm.PackageManager;

import mtopsdk.mtop.domain.EnvModeEnum;

public final class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();

    Context context;
    EnvModeEnum envMode = EnvModeEnum.ONLINE;
    String utdid;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EnvModeEnum envMode, String utdid) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (envMode != null) {
            this.envMode = envMode;
        }
        if (utdid != null) {
            this.utdid = utdid;
        }
    }

    public Context getGlobalContext() {
        return context;
    }

    /** The app key names the app: its package name. */
    public String getGlobalAppKey() {
        // In this stub the key is the package name, or null before a context is set, unlike the
        // library, where it is the key given at setup.
        return context == null ? null : context.getPackageName();
    }

    public String getGlobalAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public EnvModeEnum getGlobalEnvMode() {
        return envMode;
    }

    public String getGlobalUtdid() {
        return utdid;
    }
}
