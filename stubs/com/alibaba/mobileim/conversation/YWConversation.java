/*
 * Stand-in for an IM conversation (com.alibaba.mobileim.conversation.YWConversation): its kind,
 * body, messages and unread count, kept by IYWConversationService.
 */
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
    private final String conversationId;
    private final YWConversationType type;
    private final Object body;
    final List<YWMessage> messages = new ArrayList<>();
    int unreadCount;
    boolean top;

    protected YWConversation(String conversationId, YWConversationType type, Object body) {
        this.conversationId = conversationId;
        this.type = type;
        this.body = body;
    }

    public String getConversationId() {
        return conversationId;
    }

    public YWConversationType getConversationType() {
        return type;
    }

    public Object getConversationBody() {
        return body;
    }

    public YWMessage getLastestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public List<YWMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
