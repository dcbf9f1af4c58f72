// Stand-in for the network channel's SPDY client: plain HTTP here.
package anetwork.channel.anet;

import android.content.Context;

import anetwork.channel.http.HttpNetwork;

public class ANetwork extends HttpNetwork {
    public ANetwork(Context context) {
        super(context);
    }
}
