// Stand-in for the network channel's diagnosis: reports the active network as a line of text.
package anetwork.channel;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkInfo {
    public interface NetworkInfoListener {
        void onFinished(String result);
    }

    public static void getNetworkInfo(Context context, NetworkInfoListener listener) {
        android.net.NetworkInfo info = null;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        }
        listener.onFinished(info == null ? "network=none" : "network=" + info.getTypeName() + ",connected=" + info.isConnected());
    }
}
