/*
 * Adapts a first-form listener to the change calls ConfigCenter makes, dropping the fromCache flag
 * that form cannot take.
 */
package com.taobao.orange.aidl;

import com.taobao.orange.OrangeConfigListener;

/**
 * Carries a first-form listener to the config service.
 */
public class OrangeConfigListenerStub {
    private final OrangeConfigListener mListener;

    public OrangeConfigListenerStub(OrangeConfigListener listener) {
        mListener = listener;
    }

    public void onConfigUpdate(String groupName, boolean fromCache) {
        // A stub made with a null listener ignores every change.
        if (mListener != null) {
            mListener.onConfigUpdate(groupName);
        }
    }
}
