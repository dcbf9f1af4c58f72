package com.taobao.downloader.request;

/**
 * Callbacks of one request; they come on worker threads.
 */
public interface DownloadListener {

    void onDownloadError(String url, int errorCode, String errorMsg);

    void onDownloadFinish(String url, String filePath);

    /** Percentage of the declared sizes of all items. */
    void onDownloadProgress(int progress);

    void onDownloadStateChange(String url, boolean isDownloading);

    /** Once all items have a result; false if any failed. */
    void onFinish(boolean allSuccess);

    /** The network netType blocks the request; change param and call back true to retry. */
    void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback);

    interface NetworkLimitCallback {
        void hasChangeParams(boolean change);
    }
}
