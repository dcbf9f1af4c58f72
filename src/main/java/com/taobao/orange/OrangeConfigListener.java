package com.taobao.orange;

/**
 * The first form of the config listener: told the name of a group whose configs changed.
 */
@Deprecated
public interface OrangeConfigListener {
    void onConfigUpdate(String groupName);
}
