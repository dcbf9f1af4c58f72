package com.taobao.myshop.util.update;

import com.alibaba.android.common.ILogger;
import com.taobao.tao.log.TLog;

/**
 * The "common_logger" service UpdateLoggerServiceProxy gives the update SDK: its lines go to TLog.
 */
public class UpdateLogger implements ILogger {
    @Override
    public void logd(String tag, String msg) {
        TLog.logd(tag, msg);
    }

    @Override
    public void loge(String tag, String msg) {
        TLog.loge(tag, msg);
    }
}
