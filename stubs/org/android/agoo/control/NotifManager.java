/*
 * Stand-in for the agoo push SDK (org.android.agoo.control.NotifManager): reports message states
 * (clicked, dismissed) to the push service. The service is not rebuilt: reports go nowhere.
 */
package org.android.agoo.control;

import android.content.Context;

import org.android.agoo.common.MsgDO;

public class NotifManager {
    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    public void reportNotifyMessage(MsgDO msg) {
    }
}
