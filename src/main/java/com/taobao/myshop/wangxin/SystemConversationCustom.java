/*
 * Copies server message models into the IM SDK as custom-view conversations, which
 * ConversationListUICustom draws as system rows. Each model becomes an update model keyed by its
 * id, with name, icon and id packed into tab-separated extra data. That update model is then
 * created or updated through the OpenIm kit's conversation service.
 */
package com.taobao.myshop.wangxin;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.taobao.myshop.launch.util.OpenIm;
import com.taobao.myshop.msg.entity.MsgModel;
import com.taobao.myshop.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SystemConversationCustom {
	public static void addCustomViewConversation(MsgModel data) {
		YWCustomConversationUpdateModel mCustomViewConversation = new YWCustomConversationUpdateModel();
		mCustomViewConversation.setIdentity(data.id);
		mCustomViewConversation.setContent(data.lastMessageSummary);
		//存储信息：名称+icon+消息类型
		String extraData = data.name + "\t" + data.icon + "\t" + data.id;
		mCustomViewConversation.setExtraData(extraData);
		mCustomViewConversation.setLastestTime(parseMsgTime(data.lastMessageTime));
		// A non-numeric unread count throws NumberFormatException, and the conversation is not
		// updated.
		mCustomViewConversation.setUnreadCount(Integer.parseInt(data.unReadMessageCount));
		YWIMKit mKit = OpenIm.getInstance().getIMKit();
		IYWConversationService conversationService = mKit.getConversationService();
		conversationService.updateOrCreateCustomViewConversation(mCustomViewConversation);
	}
	public static void addCustomViewConversation(List<MsgModel>datas){
		// A null or empty list does nothing, and null entries are skipped.
		if(datas!=null&&!datas.isEmpty()){
			for(MsgModel msg:datas){
				if(msg!=null){
					addCustomViewConversation(msg);
				}
			}
		}
	}

	private static Long parseMsgTime(String messageTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Long time;
		try {
			time = format.parse(messageTime).getTime();
		} catch (ParseException e) {
			Logger.d("parse message Time error");
			Logger.d("msg time:" + messageTime);
			// An unparseable time falls back to the current time, so the conversation still gets a
			// timestamp instead of the call failing.
			time = System.currentTimeMillis();
		}
		return time;
	}
}
