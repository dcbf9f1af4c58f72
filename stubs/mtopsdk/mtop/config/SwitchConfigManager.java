// Stand-in for the request-gateway client's per-API switch lists (the stand-in signs and throttles nothing).
package mtopsdk.mtop.config;

public final class SwitchConfigManager {
    private static final SwitchConfigManager INSTANCE = new SwitchConfigManager();

    public static SwitchConfigManager getInstance() {
        return INSTANCE;
    }

    public void updateSecurityAppKeyApiList() {
    }

    public void updateIndividualApiLockIntervalMap() {
    }
}
