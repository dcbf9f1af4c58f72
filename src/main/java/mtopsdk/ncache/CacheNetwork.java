/*
 * Picks one network implementation per instance from a type enum and keeps it as the delegate,
 * falling back to the degrade variant when no type is given. Static helpers report SPDY support
 * and reset shared network statistics.
 */
package mtopsdk.ncache;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.anet.ANetwork;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.http.HttpNetwork;
import anetwork.channel.stat.NetworkStat;

public
class CacheNetwork {
    public enum NetworkType {
        http,
        spdy,
        degrage;
    }

    /**
     * Set exactly once by the constructor; no code here reassigns it afterwards.
     */
    Network delegateNetwork = null;


    public CacheNetwork(Context context) {
        this(context, NetworkType.degrage);
    }

    public CacheNetwork(Context context, NetworkType networkType) {
        // Switching on a null enum would throw NullPointerException, so null falls back to degrage
        // first.
        if (networkType == null) {
            networkType = NetworkType.degrage;
        }


        switch (networkType) {
            case http:
                delegateNetwork = new HttpNetwork(context);
                break;
            case spdy:
                delegateNetwork = new ANetwork(context);
                break;
            case degrage:
                delegateNetwork = new DegradableNetwork(context);
                break;
            default:
                delegateNetwork = new DegradableNetwork(context);
        }
    }

    /**
     * Returns true for any url, including null, since the argument is never read.
     */
    public static boolean isSupportSpdy(String url) {
        return true;
    }

    /**
     * Resets the namespace's entry in the shared NetworkStat instance, which every caller sees.
     */
    public static void resetStat(String namespace) {
        NetworkStat.getNetworkStat().reset(namespace);
    }

}
