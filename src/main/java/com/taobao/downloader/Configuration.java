/*
 * Process-wide static settings and adapters; Downloader reads sContext when building its
 * TaskManager and, when bizPriManager is set, uses it to assign request priority.
 */
package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.adpater.BizPriManager;
import com.taobao.downloader.adpater.Logger;
import com.taobao.downloader.adpater.Monitor;
import com.taobao.downloader.adpater.ThreadExecutor;

public class Configuration {
    public static Context sContext;
    public static int CONCURRENT_DOWNLOAD_SIZE = 2;
    public static BizPriManager bizPriManager;
    public static Logger logger;
    public static Monitor monitor;
    public static ThreadExecutor threadExecutor;
}
