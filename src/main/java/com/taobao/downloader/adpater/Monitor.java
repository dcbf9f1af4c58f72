package com.taobao.downloader.adpater;

/**
 * Set through Configuration.monitor to count the library's successes and failures.
 */
public interface Monitor {

    void commitSuccess(String point, String arg);

    void commitFail(String point, String arg, String errorCode, String errorMsg);
}
