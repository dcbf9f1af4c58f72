package com.taobao.downloader.adpater;

/**
 * Set through Configuration.logger to take the library's log lines; else they go to logcat.
 */
public interface Logger {

    void debug(String tag, String msg);

    void warn(String tag, String msg);
}
