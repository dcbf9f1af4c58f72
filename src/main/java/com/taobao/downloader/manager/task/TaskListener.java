/*
 * Callbacks the task manager makes for a single request: progress, each task's result,
 * network-limit prompts, and when each url starts or stops downloading.
 */
package com.taobao.downloader.manager.task;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;

/**
 * What the task manager reports for one request.
 */
public interface TaskListener {

    void onProgress(long size);

    void onResult(Task task);

    void onNetworkLimit(int netType, Param param, DownloadListener.NetworkLimitCallback callback);

    void onDownloadStateChange(String url, boolean isStarted);
}
