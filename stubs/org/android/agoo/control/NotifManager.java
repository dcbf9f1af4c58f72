/*
 * Stand-in for the agoo push SDK (org.android.agoo.control.NotifManager): reports message states
 * (clicked, dismissed) to the push service. The service is not rebuilt: reports are recorded.
 */
package org.android.agoo.control;

import android.content.Context;

import org.android.agoo.common.MsgDO;

import java.util.ArrayList;
import java.util.List;

public class NotifManager {
    private static final List<MsgDO> sReported = new ArrayList<MsgDO>();
    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    public void reportNotifyMessage(MsgDO msg) {
        synchronized (sReported) {
            sReported.add(msg);
        }
    }

    public static List<MsgDO> getReported() {
        synchronized (sReported) {
            return new ArrayList<MsgDO>(sReported);
        }
    }
}
