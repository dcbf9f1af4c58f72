package com.taobao.tao.util;

import java.util.Arrays;

/**
 * The sizes the image CDN serves (the CDN_SIZE_ values of TBImageQuailtyStrategy) and how a wanted
 * size maps onto one of them.
 */
public class TaobaoImageUrlStrategy {
    static final int[] CDN_SIZES = {24, 30, 40, 48, 60, 64, 70, 72, 80, 90, 100, 110, 120, 128,
            160, 170, 200, 230, 240, 250, 310, 320, 400, 430, 460, 490, 640, 670};
    private static final TaobaoImageUrlStrategy INSTANCE = new TaobaoImageUrlStrategy();

    public static TaobaoImageUrlStrategy getInstance() {
        return INSTANCE;
    }

    /** The smallest CDN size not below size (the largest one for a larger size). */
    public int matchSize(int size) {
        return taobaoCDNPatten(size, true);
    }

    public boolean isInCDN(int size) {
        return Arrays.binarySearch(CDN_SIZES, size) >= 0;
    }

    public boolean isCdnImage(String url) {
        return ImageConstants.isTaboCDN(url);
    }

    /**
     * One URL for one image: a scheme-relative URL ("//host/p") gets "http:", so both forms share
     * a cache entry.
     */
    public String convergenceUrl(String url) {
        return url != null && url.startsWith("//") ? "http:" + url : url;
    }

    /** The CDN size next to size: the next larger one when higher, else the next smaller. */
    public int taobaoCDNPatten(int size, boolean higher) {
        return CDN_SIZES[TBImageQuailtyStrategy.binarySearch(CDN_SIZES, size, higher)];
    }

    /** Width of a "Wx10000" URL (height left free). */
    public int taobaoCDN10000Width(int width, boolean higher) {
        return taobaoCDNPatten(width, higher);
    }

    /** Height of a "10000xH" URL (width left free). */
    public int taobaoCDN10000Height(int height, boolean higher) {
        return taobaoCDNPatten(height, higher);
    }
}
