// Stand-in for the request-gateway client's switchable settings: updateRemoteConfig() reads the
// switch group "mtopsdk_android_switch" from the config center and keeps its values.
package mtopsdk.common.util;

import com.taobao.wswitch.business.ConfigContainer;

import java.util.Map;

public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public volatile boolean enableTlogUpload = true;
    public volatile int tlogUploadThreshold = 5;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void updateRemoteConfig() {
        Map<String, String> switches = ConfigContainer.getInstance().getConfig("mtopsdk_android_switch");
        enableTlogUpload = !"false".equalsIgnoreCase(switches.get("enableTlogUpload"));
        try {
            tlogUploadThreshold = Integer.parseInt(switches.get("tlogUploadThreshold"));
        } catch (NumberFormatException e) {
            tlogUploadThreshold = 5;
        }
    }
}
