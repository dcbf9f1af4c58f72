/*
 * Stand-in for the IM chat kit's chat-screen UI advice (com.alibaba.mobileim.aop.custom
 * .IMChattingPageUI). The defaults keep the kit's own look: no custom title bar.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMChattingPageUI {
    public IMChattingPageUI(Pointcut pointcut) {
    }

    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
        return null;
    }

    public boolean isNeedRoundRectHead() {
        return true;
    }
}
