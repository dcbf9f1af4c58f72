package com.taobao.tao.imagepool;

/**
 * A download of one image for the image pool, which tells its DownloadNotifier the outcome.
 */
public interface IImageDownloader {
    /** originUrl names the image in the pool; dlUrl is what is fetched. */
    void setURL(String originUrl, String dlUrl, int cachePolicy);

    void startDownload();

    void stop();

    void destroy();
}
