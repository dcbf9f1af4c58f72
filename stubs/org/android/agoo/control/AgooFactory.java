/*
 * Stand-in for the agoo push SDK (org.android.agoo.control.AgooFactory): the SDK keeps the local
 * state of each push message by its id ("8" clicked, "9" dismissed) for its own use; nothing here
 * reads it, so the updates are dropped.
 */
package org.android.agoo.control;

import android.content.Context;

public class AgooFactory {
    private NotifManager mNotifManager;

    public void init(Context context, NotifManager notifManager, Object messageService) {
        mNotifManager = notifManager;
    }

    public void updateNotifyMsg(String msgId, String state) {
    }
}
