// Stand-in for the request-gateway client's device id: one random id kept in the app's preferences.
package mtopsdk.mtop.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class DeviceIDManager {
    private static final DeviceIDManager INSTANCE = new DeviceIDManager();

    public static DeviceIDManager getInstance() {
        return INSTANCE;
    }

    /**
     * In this stub appKey is ignored and nothing goes over the network: a random id is made once
     * and kept in the app's preferences, so the future comes back already done, unlike the
     * library, which gets the id from its server.
     */
    public Future<String> getDeviceID(Context context, String appKey) {
        SharedPreferences sp = context.getSharedPreferences("mtopsdk_deviceid", Context.MODE_PRIVATE);
        String id = sp.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).apply();
        }
        return CompletableFuture.completedFuture(id);
    }
}
