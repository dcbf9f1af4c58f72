/*
 * Stand-in for the IM SDK's conversation kinds (com.alibaba.mobileim.conversation.YWConversationType).
 */
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P(1),
    Tribe(3),
    CustomViewConversation(6);

    private final int value;

    YWConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static YWConversationType valueOf(int value) {
        for (YWConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
