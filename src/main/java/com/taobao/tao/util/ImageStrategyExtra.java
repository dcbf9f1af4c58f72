package com.taobao.tao.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the parts of an image CDN URL: [base]_[width]x[height][cj][quality][ext], for example
 * "p/a.jpg_120x90xzq75.jpg". A trailing "_.webp" is ignored.
 */
public final class ImageStrategyExtra {
    private static final Pattern SUFFIX =
            Pattern.compile("(?:([1-9]\\d*)[xX]([1-9]\\d*))?(xz|xc)?([qQ]\\d+)?(\\.[A-Za-z]+)?");

    private ImageStrategyExtra() {
    }

    public static class ImageUrlInfo {
        public String base;
        /** The extension after the suffix, with its dot (".jpg"); null when there is none. */
        public String ext;
        /** Crop mode "xz" or "xc", or null. */
        public String cj;
        /** "q" and the quality number, or null. */
        public String quality;
        public int width;
        public int height;
    }

    /**
     * Null for a null or empty URL. A URL without a suffix gives itself as base and a zero size.
     */
    public static ImageUrlInfo parseImageUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (url.endsWith("_.webp")) {
            url = url.substring(0, url.length() - "_.webp".length());
        }
        ImageUrlInfo info = new ImageUrlInfo();
        info.base = url;
        int und = url.lastIndexOf('_');
        if (und > 0 && und > url.lastIndexOf('/')) {
            Matcher m = SUFFIX.matcher(url.substring(und + 1));
            if (m.matches() && (m.group(1) != null || m.group(4) != null)) {
                info.base = url.substring(0, und);
                if (m.group(1) != null) {
                    info.width = Integer.parseInt(m.group(1));
                    info.height = Integer.parseInt(m.group(2));
                }
                info.cj = m.group(3);
                info.quality = m.group(4);
                info.ext = m.group(5);
            }
        }
        return info;
    }

    /**
     * MD5 of the text's UTF-8 bytes, in lowercase hex: a name safe for a file.
     */
    public static String signutf8(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
