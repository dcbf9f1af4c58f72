/*
 * Stand-in for the TLog remote-logging SDK (com.taobao.tao.log.TLogCommandPareser): reads a
 * command the log server pushed over the ACCS channel. The log server is not rebuilt: the command
 * is written to the log and kept as the last one received.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.util.Log;

public final class TLogCommandPareser {
    private static String sLastCommand;

    private TLogCommandPareser() {
    }

    public static synchronized void parseCommond(Context context, String command, String userId,
            String serviceId) {
        sLastCommand = command;
        Log.i("TLog", "command from " + serviceId + " for " + userId + ": " + command);
    }

    public static synchronized String getLastCommand() {
        return sLastCommand;
    }
}
