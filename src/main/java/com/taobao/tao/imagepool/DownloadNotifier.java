package com.taobao.tao.imagepool;

/**
 * Receives what an image download gives: a result code with the data (null when none) for the
 * image's URL, and progress on the way.
 */
public interface DownloadNotifier {
    void notify(int code, byte[] data, String url);

    void onProgress(String progress, int curDataSize, int totalDataSize);
}
