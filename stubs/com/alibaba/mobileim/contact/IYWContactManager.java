/*
 * Stand-in for the IM SDK's contact manager: holds the app's profile callback.
 */
package com.alibaba.mobileim.contact;

public class IYWContactManager {
    private IYWContactProfileCallback profileCallback;

    public void setContactProfileCallback(IYWContactProfileCallback callback) {
        profileCallback = callback;
    }

    public IYWContactProfileCallback getContactProfileCallback() {
        return profileCallback;
    }
}
