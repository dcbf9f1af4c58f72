package com.taobao.tao.util;

/**
 * A cache key of an image: its name, and its size packed as width << 16 | height.
 */
public class ImageIndex {
    public String mIdentificacion;
    public int mImageInfo;
}
