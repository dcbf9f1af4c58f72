/*
 * Stand-in for the older IM UI API's incoming-message listener.
 */
package com.alibaba.mobileim;

public interface IWMUIPushListener {
    void onMessageComing();
}
