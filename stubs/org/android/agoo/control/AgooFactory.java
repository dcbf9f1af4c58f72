/*
 * Stand-in for the agoo push SDK (org.android.agoo.control.AgooFactory): keeps the local state of
 * each push message by its id ("8" clicked, "9" dismissed).
 */
package org.android.agoo.control;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AgooFactory {
    private static final Map<String, String> sStates = new HashMap<String, String>();
    private NotifManager mNotifManager;

    public void init(Context context, NotifManager notifManager, Object messageService) {
        mNotifManager = notifManager;
    }

    public void updateNotifyMsg(String msgId, String state) {
        synchronized (sStates) {
            sStates.put(msgId, state);
        }
    }

    public static String getMsgState(String msgId) {
        synchronized (sStates) {
            return sStates.get(msgId);
        }
    }
}
