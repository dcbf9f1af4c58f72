/*
 * Stand-in for the TLog remote-logging SDK (com.taobao.tao.log.TLogInitializer): keeps the
 * controller and the identity that log uploads carry. The log server is not rebuilt.
 */
package com.taobao.tao.log;

import android.content.Context;

public final class TLogInitializer {
    private static ITLogController sController;
    private static String sAppKey;
    private static String sUtdid;
    private static String sLogDir;
    private static String sNamePrefix;

    private TLogInitializer() {
    }

    public static synchronized ITLogController getTLogControler() {
        return sController;
    }

    public static synchronized void setTLogController(ITLogController controller) {
        sController = controller;
    }

    public static synchronized void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static synchronized void setUtdid(String utdid) {
        sUtdid = utdid;
    }

    /** logDir is a folder name under the app's files; namePrefix starts each log file name. */
    public static synchronized void init(Context context, String logDir, String namePrefix) {
        sLogDir = logDir;
        sNamePrefix = namePrefix;
    }
}
