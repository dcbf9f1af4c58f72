package com.taobao.tao.imagepool;

import java.util.regex.Pattern;

/**
 * Settings of the image pool. m_picPattern, when set, is the form an image CDN URL should have;
 * downloads only log URLs that do not match it.
 */
public class ImagePool {
    public static volatile Pattern m_picPattern;
}
