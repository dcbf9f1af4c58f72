/*
 * Stand-in for the IM SDK's conversation-list listener.
 */
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {
    void onItemUpdated();
}
