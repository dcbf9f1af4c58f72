package com.taobao.orange;

/**
 * Told the name of a group whose configs changed, and whether the new values came from the
 * local cache rather than from the server.
 */
public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String groupName, boolean fromCache);
}
