// Stand-in for the request-gateway client's global log switch.
package mtopsdk.mtop.global;

import mtopsdk.common.util.TBSdkLog;

public final class MtopSDK {
    public static void setLogSwitch(boolean open) {
        TBSdkLog.setPrintLog(open);
    }
}
