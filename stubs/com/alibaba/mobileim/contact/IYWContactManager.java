/*
 * Stand-in for the IM SDK's contact manager. The stand-in chat screen shows no
 * contact profiles, so the app's profile callback is not kept.
 */
package com.alibaba.mobileim.contact;

public class IYWContactManager {
    public void setContactProfileCallback(IYWContactProfileCallback callback) {
    }
}
