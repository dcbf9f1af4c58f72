package com.taobao.tao.imagepool;

import com.taobao.tao.util.ImageIndex;

/**
 * How the image pool turns an image URL into the URL to fetch, the cache file name and the cache
 * index, and which cached size serves a request. Mode 0 leaves URLs unchanged.
 */
public interface IImageQualityStrategy {
    void setStrategyMode(int mode);

    int getStrategyMode();

    String decideUrl(String originUrl);

    String decideStoragePath(String originPath, String[] files);

    String getBaseUrl(String origin);

    String onURLtoCacheFileName(String url);

    ImageIndex toCacheIndex(String originUrl);

    ImageIndex hitCache(String identification, int imageinfo, int[] cacheImageInfos);
}
