// Stand-in for the request-gateway client's switchable settings (fixed defaults; nothing remote to update from).
package mtopsdk.common.util;

public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public int tlogUploadThreshold = 5;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void updateRemoteConfig() {
    }
}
