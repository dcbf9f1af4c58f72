package com.taobao.tao.util;

import android.net.Uri;

/**
 * Which hosts serve the shop's images from the image CDN, whose URLs take a size and quality
 * suffix.
 */
public final class ImageConstants {
    static final String[] CDN_DOMAINS = {"alicdn.com", "taobaocdn.com", "tbcdn.cn"};

    private ImageConstants() {
    }

    public static boolean isTaboCDN(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url.startsWith("//") ? "http:" + url : url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : CDN_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
