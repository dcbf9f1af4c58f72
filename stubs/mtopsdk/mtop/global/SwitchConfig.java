// Stand-in for the request-gateway client's feature switches: the local spdy switches are kept (not
// acted on: plain HTTP is used here); the log-upload switch is the one the config center last set.
package mtopsdk.mtop.global;

import mtopsdk.common.util.RemoteConfig;

public final class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();

    private boolean spdy = true;
    private boolean spdySsl = true;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public void setGlobalSpdySwitchOpen(boolean open) {
        spdy = open;
    }

    public void setGlobalSpdySslSwitchOpen(boolean open) {
        spdySsl = open;
    }

    public boolean isGlobalTlogUploadSwitchOpen() {
        return RemoteConfig.getInstance().enableTlogUpload;
    }
}
