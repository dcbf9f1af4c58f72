/*
 * Builds the chat page's title bar for the IM SDK's chatting-page hook, and turns rounded avatars
 * off. getCustomTitleView inflates a head layout and picks the title by conversation kind.
 * One-to-one chats show the conversation name, and conversations with a tribe body show the tribe
 * name.
 */
package com.taobao.myshop.module.msg.wangxin;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.alibaba.openim.kit.R;
import com.pnf.dex2jar;
import com.taobao.myshop.widget.MyShopTitleBar;

/**
 *  聊天界面定制
 */
public class ChattingUICustom extends IMChattingPageUI {

    public ChattingUICustom(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 定制当前聊天窗口的Title bar区域
     * 单聊显示会话名称，群聊显示群名称
     * @param context context
     * @param inflater  inflater
     * @param conversation 当前聊天窗口对应的conversation
     * @return 定制的titlebar View
     */
    @Override
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // A throwaway RelativeLayout is passed as parent with attachToRoot false, so the layout
        // root's XML layout parameters are resolved without attaching the view anywhere.
        View headView = inflater.inflate(R.layout.view_chatting_head, new RelativeLayout(context), false);

        MyShopTitleBar titleBar = (MyShopTitleBar)headView.findViewById(R.id.title_bar);
        if(conversation.getConversationType() == YWConversationType.P2P){
            // The cast relies on a P2P-typed conversation being a P2PConversation instance; any
            // other type would throw ClassCastException.
            P2PConversation p2pConversation = (P2PConversation) conversation;

            titleBar.setTitle(p2pConversation.getConversationName());
        }else if(conversation.getConversationBody() instanceof YWTribeConversationBody){
            String tribeName = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
            // A null or empty tribe name keeps the layout's own title, as do conversations of any
            // other kind.
            if(!TextUtils.isEmpty(tribeName)){
                titleBar.setTitle(tribeName);
            }
        }
        return headView;
    }

    /**
     * 头像是否为圆角
     * @return false: 不使用圆角头像
     */
    @Override
    public boolean isNeedRoundRectHead(){
        return false;
    }

}
