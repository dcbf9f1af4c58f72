/*
 * Stand-in for the IM SDK's one-to-one conversation
 * (com.alibaba.mobileim.lib.presenter.conversation.P2PConversation).
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

public class P2PConversation extends YWConversation {
    public P2PConversation(String conversationId, IYWContact contact) {
        super(conversationId, YWConversationType.P2P, new YWP2PConversationBody(contact));
    }

    /** The other user's show name, or the user id when there is none. */
    public String getConversationName() {
        IYWContact contact = ((YWP2PConversationBody) getConversationBody()).getContact();
        String name = contact.getShowName();
        return name == null || name.length() == 0 ? contact.getUserId() : name;
    }
}
