// Stand-in for the network channel's statistics: none are kept here, so a reset has nothing to clear.
package anetwork.channel.stat;

public final class NetworkStat {
    private static final NetworkStat INSTANCE = new NetworkStat();

    public static NetworkStat getNetworkStat() {
        return INSTANCE;
    }

    public void reset(String namespace) {
    }
}
