package com.taobao.diandian.util;

/**
 * The printing library's name for the app's TaoLog: the same static Logd/Logv/Loge calls.
 */
public class TaoLog extends com.taobao.myshop.module.printer.util.TaoLog {

    private TaoLog() {
        super(null);
    }
}
