// Stand-in for the network channel's per-request settings (anetwork.channel.entity.RequestConfig),
// which a Task carries; the channel's task queue is not rebuilt (requests go through RequestImpl).
package anetwork.channel.entity;

public class RequestConfig {
}
