// Stand-in for the network channel's callback relay (anetwork.channel.entity.Repeater), which a Task
// makes for its body, handler and listener; the channel's task queue is not rebuilt.
package anetwork.channel.entity;

import android.os.Handler;

import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

public class Repeater {

    public Repeater(ParcelableObject bodyEntry, Handler handler, ParcelableNetworkListener listener,
            RequestConfig config) {
    }
}
