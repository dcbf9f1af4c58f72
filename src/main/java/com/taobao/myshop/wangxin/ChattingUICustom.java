/*
 * Customizes the IM chat page. Heads are drawn without rounded corners, and the title area is
 * replaced by an inflated layout whose MyShopTitleBar shows the conversation name for one-to-one
 * chats or the tribe's name for tribe chats.
 */
package com.taobao.myshop.wangxin;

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
import com.taobao.myshop.widget.MyShopTitleBar;

public class ChattingUICustom extends IMChattingPageUI {
	public ChattingUICustom(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public boolean isNeedRoundRectHead() {
		return false;
	}

	@Override
	public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
		// The new RelativeLayout is passed only so the inflater can resolve layout parameters;
		// with attach set to false, the view comes back unattached.
		View titleView = inflater.inflate(2130968772, new RelativeLayout(context), false);
		MyShopTitleBar titleBar = (MyShopTitleBar) titleView.findViewById(R.id.title_bar);
		if (conversation.getConversationType() == YWConversationType.P2P) {
			P2PConversation conversation1 = (P2PConversation) conversation;
			titleBar.setTitle(conversation1.getConversationName());
		} else if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
			String tribeName = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
			// An empty tribe name leaves whatever title the layout already has.
			if (!TextUtils.isEmpty(tribeName))
				titleBar.setTitle(tribeName);
		}
		return titleView;
	}
}
