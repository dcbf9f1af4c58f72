// Stand-in for the network channel's cross-process listener (anetwork.channel.aidl.ParcelableNetworkListener).
package anetwork.channel.aidl;

public interface ParcelableNetworkListener {
}
