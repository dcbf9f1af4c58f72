// Stand-in for the network channel's per-request statistics (anetwork.channel.statist.Statistics),
// which a Task opens for its request; the channel's statistics are not rebuilt.
package anetwork.channel.statist;

import anetwork.channel.entity.RequestConfig;

public class Statistics {

    public Statistics(RequestConfig config) {
    }
}
