package com.taobao.tao.util;

/**
 * Picks the URL to show an image at a wanted size: a CDN image gets the CDN size that covers the
 * width and height (10000 for a side that is not given), then the quality strategy's rewrite when
 * one is set up. Other URLs are returned as they are.
 */
public final class ImageStrategyDecider {
    private ImageStrategyDecider() {
    }

    public static String decideUrl(String url, int width, int height, Object extra) {
        TaobaoImageUrlStrategy cdn = TaobaoImageUrlStrategy.getInstance();
        if (url == null || !cdn.isCdnImage(url) || (width <= 0 && height <= 0)) {
            return url;
        }
        ImageStrategyExtra.ImageUrlInfo info = ImageStrategyExtra.parseImageUrl(cdn.convergenceUrl(url));
        int w = width > 0 ? cdn.taobaoCDNPatten(width, true) : 10000;
        int h = height > 0 ? cdn.taobaoCDNPatten(height, true) : 10000;
        String sized = info.base + "_" + w + "x" + h + (info.quality == null ? "" : info.quality) + ".jpg";
        TBImageQuailtyStrategy strategy = TBImageQuailtyStrategy.getInstance();
        return strategy == null ? sized : strategy.decideUrlWithoutDP(sized);
    }
}
