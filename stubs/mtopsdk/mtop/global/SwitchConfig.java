// Stand-in for the request-gateway client's feature switches (kept, not acted on: plain HTTP is used here).
package mtopsdk.mtop.global;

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
        return true;
    }
}
