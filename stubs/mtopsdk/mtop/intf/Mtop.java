// Stand-in for the request-gateway client's entry: one instance per process, building requests.
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.global.SDKConfig;

public final class Mtop {
    private static final Mtop INSTANCE = new Mtop();

    String ttid;

    public static Mtop instance(Context context) {
        SDKConfig.getInstance().init(context, null, null);
        return INSTANCE;
    }

    public static Mtop instance(Context context, String ttid) {
        instance(context).ttid = ttid;
        return INSTANCE;
    }

    public void switchEnvMode(EnvModeEnum envMode) {
        SDKConfig.getInstance().init(null, envMode, null);
    }

    public void registerDeviceId(String deviceId) {
        SDKConfig.getInstance().init(null, null, deviceId);
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(request, ttid != null ? ttid : this.ttid);
    }
}
