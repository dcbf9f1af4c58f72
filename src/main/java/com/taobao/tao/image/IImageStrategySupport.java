package com.taobao.tao.image;

/**
 * What the app tells the image strategy: its config values, WebP support and network speed.
 */
public interface IImageStrategySupport {
    String getConfigString(String group, String key, String defaultVal);

    boolean isSupportWebP();

    boolean isNetworkSlow();
}
