/*
 * Stand-in for the IM chat kit's chat-screen operation advice (bound to
 * CHATTING_FRAGMENT_OPERATION_POINTCUT). Returning false leaves the kit's default handling.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMChattingPageOperation {
    public IMChattingPageOperation(Pointcut pointcut) {
    }

    /** A link in a message was tapped; true when the advice handled it. */
    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return false;
    }
}
