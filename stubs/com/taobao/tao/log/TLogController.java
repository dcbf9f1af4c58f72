/*
 * Stand-in for the TLog remote-logging SDK (com.taobao.tao.log.TLogController): holds whether
 * logging is on and the lowest level written. TLog asks it before writing a line.
 */
package com.taobao.tao.log;

import android.content.Context;

public class TLogController implements ITLogController {
    private static final TLogController INSTANCE = new TLogController();
    private volatile boolean mOpen = true;
    private volatile LogLevel mLevel = LogLevel.D;
    private Context mContext;

    public static TLogController getInstance() {
        return INSTANCE;
    }

    public void openLog(boolean open) {
        mOpen = open;
    }

    @Override
    public void setLogLevel(String level) {
        LogLevel parsed = LogLevel.parse(level);
        if (parsed != null) {
            mLevel = parsed;
        }
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    boolean isLoggable(LogLevel level) {
        return mOpen && level.ordinal() >= mLevel.ordinal();
    }
}
