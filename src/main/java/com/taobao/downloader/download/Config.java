/*
 * Per-download tuning values with defaults. canRetry always returns true, and clone gives a field
 * copy, which is complete because every field is primitive.
 */
package com.taobao.downloader.download;

public class Config implements Cloneable {
    public long waitInterval = 2000;
    public int connectTimeout = 3000;
    public int readTimeout = 10000;
    public int maxRetryTimes = 3;
    public boolean canRedirect = false;

    public boolean canRetry() {
        return true;

    }

    @Override
    public Config clone() {

        Config config = null;
        try {
            config = (Config) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return config;
    }
}
