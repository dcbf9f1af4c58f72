/*
 * Stand-in for the IM SDK's total-unread listener.
 */
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}
