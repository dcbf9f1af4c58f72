/*
 * Stand-in for the hybrid container SDK's entry class (android.taobao.windvane.WindVaneSDK):
 * keeps the log switch and the environment the app picks.
 */
package android.taobao.windvane;

import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.util.TaoLog;

public class WindVaneSDK {
    private static EnvEnum envMode = EnvEnum.ONLINE;

    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }

    public static void setEnvMode(EnvEnum env) {
        envMode = env;
    }

    public static EnvEnum getEnvMode() {
        return envMode;
    }
}
