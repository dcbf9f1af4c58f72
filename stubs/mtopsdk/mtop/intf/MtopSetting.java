// Stand-in for the request-gateway client's settings. The gateway address is the system property
// "gateway.url" (the replacement gateway sets it when it starts), by default a loopback port.
package mtopsdk.mtop.intf;

public final class MtopSetting {
    public static final String GATEWAY_URL_PROPERTY = "gateway.url";
    public static final String DEFAULT_GATEWAY_URL = "http://127.0.0.1:8631";

    private static int appKeyIndex;

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        appKeyIndex = onlineIndex;
    }

    public static String getGatewayUrl() {
        return System.getProperty(GATEWAY_URL_PROPERTY, DEFAULT_GATEWAY_URL);
    }
}
