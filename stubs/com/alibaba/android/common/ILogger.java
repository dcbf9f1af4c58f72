/*
 * Stand-in for the service-proxy library (com.alibaba.android.common.ILogger): the "common_logger"
 * service an app hands the SDKs through its ServiceProxyBase; they log through it.
 */
package com.alibaba.android.common;

public interface ILogger {
    void logd(String tag, String msg);

    void loge(String tag, String msg);
}
