package com.taobao.tao.imagepool;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the request of each image by its URL: statisticEndRequest notes when its request went
 * out, cancleStatistic forgets it.
 */
public class ImageFullLinkStatistics {
    private static final Map<String, Long> sRequested = new HashMap<String, Long>();

    public static void statisticEndRequest(String url, long timeMillis) {
        synchronized (sRequested) {
            sRequested.put(url, timeMillis);
        }
    }

    public static void cancleStatistic(String url) {
        synchronized (sRequested) {
            sRequested.remove(url);
        }
    }
}
