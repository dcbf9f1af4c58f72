/*
 * Adapts a listener to the change calls ConfigCenter makes, passing the group name and fromCache
 * flag through unchanged.
 */
package com.taobao.orange.aidl;

import com.taobao.orange.OrangeConfigListenerV1;

/**
 * Carries a listener to the config service.
 */
public class OrangeConfigListenerStubV1 {
    private final OrangeConfigListenerV1 mListener;

    public OrangeConfigListenerStubV1(OrangeConfigListenerV1 listener) {
        mListener = listener;
    }

    public void onConfigUpdate(String groupName, boolean fromCache) {
        // A stub made with a null listener ignores every change.
        if (mListener != null) {
            mListener.onConfigUpdate(groupName, fromCache);
        }
    }
}
