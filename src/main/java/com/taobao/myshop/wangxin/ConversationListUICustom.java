/*
 * Customizes the conversation list's look: the title is hidden, pull-to-refresh is off, and every
 * row uses one layout through MsgHomeListViewHolder. Custom-view conversations and P2P chats get
 * separate view types. System rows show the content, unread count, and the name and icon parsed
 * from tab-separated extra data, and are pinned to the top. Chat rows show their latest message.
 * The last rendered type is kept in a field so a chat row drawn right after a system row gets a
 * separator.
 */
package com.taobao.myshop.wangxin;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.presenter.conversation.CustomViewConversation;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.taobao.myshop.launch.util.OpenIm;
import com.taobao.myshop.msg.home.MsgHomeListViewHolder;
import com.taobao.myshop.util.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ConversationListUICustom extends IMConversationListUI {
	private final int VIEW_TYPE_CUSTOM = 0;
	private final int VIEW_TYPE_IM = 1;
	/**
	 * Type of the row built by the previous getCustomItemView call, or -1 before any row is built.
	 */
	private int preViewType = -1;
	/**
	 * One yy/MM/dd formatter shared by both row kinds' time labels.
	 */
	private DateFormat dataFormat;

	public ConversationListUICustom(Pointcut ponitcut) {
		super(ponitcut);
		dataFormat = new SimpleDateFormat("yy/MM/dd", Locale.CHINA);
	}

	@Override
	public boolean needHideTitleView(Fragment atached) {
		return true;
	}

	@Override
	public boolean getPullToRefreshEnabled() {
		return false;
	}

	@Override
	public int getCustomItemViewTypeCount() {
		// Must match the two type constants returned below so the adapter recycles views per type.
		return 2;
	}

	@Override
	public int getCustomItemViewType(YWConversation conversation) {
		if (conversation instanceof CustomViewConversation) {
			return VIEW_TYPE_CUSTOM;
		} else if (conversation instanceof P2PConversation) {
			return VIEW_TYPE_IM;
		}
		// Other conversation kinds fall back to the SDK's own type.
		return super.getCustomItemViewType(conversation);
	}

	@Override
	public View getCustomItemView(Fragment fragment, YWConversation conversation, View cvtView, int itemViewType,
			YWContactHeadLoadHelper headLoadHelper, ViewGroup viewGroup) {
		Logger.d("ConversationListUICustom getCustomItemView");
		MsgHomeListViewHolder viewHolder;
		// Both types share one layout and holder, so a recycled view of either type can be reused;
		// the holder is cached in the view's tag.
		if (cvtView == null) {
			LayoutInflater pInflater = LayoutInflater.from(fragment.getActivity());
			cvtView = pInflater.inflate(2130968763, viewGroup, false);
			viewHolder = new MsgHomeListViewHolder(cvtView);
			cvtView.setTag(viewHolder);
		} else {
			viewHolder = (MsgHomeListViewHolder) cvtView.getTag();
		}
		switch (itemViewType) {
			case VIEW_TYPE_CUSTOM:
				CustomViewConversation systemConversation = (CustomViewConversation) conversation;
				ConversationModel systemConversationModel = systemConversation.getConversationModel();
				viewHolder.summary.setText(systemConversationModel.getContent());
				viewHolder.time.setText(dataFormat.format(systemConversationModel.getLatestTime() * 1000L));
				viewHolder.setUnreadCount(systemConversationModel.getUnreadCount());
				String extraData = systemConversationModel.getExtraData();
				if (!TextUtils.isEmpty(extraData)) {
					// split drops trailing empty strings, so a blank third field leaves only two
					// parts; the icon needs just the second.
					String[] extraDatas = extraData.split("\t");
					viewHolder.title.setText(extraDatas[0]);
					Uri iconUri = null;
					if (extraDatas.length > 1 && !TextUtils.isEmpty(extraDatas[1])) {
						iconUri = Uri.parse(extraDatas[1]);
					}
					viewHolder.icon.setImageURI(iconUri);
				}
				// Pinning each unpinned system conversation as it is drawn keeps system rows at
				// the top of the list.
				if (!conversation.isTop()) {
					YWIMKit mKit = OpenIm.getInstance().getIMKit();
					IYWConversationService conversationService = mKit.getConversationService();
					conversationService.setTopConversation(conversation);
				}
				break;
			case VIEW_TYPE_IM:
				P2PConversation customConversation = (P2PConversation) conversation;
				YWMessage lastMsg = conversation.getLastestMessage();
				Logger.d("lastMsg==null:"+String.valueOf(lastMsg==null));
				// A chat with no latest message hides its message area rather than keeping text
				// from a recycled view.
				if (lastMsg != null) {
					viewHolder.msgItem.setVisibility(View.VISIBLE);
					viewHolder.time.setText(dataFormat.format(lastMsg.getTimeInMillisecond()));
					viewHolder.title.setText(customConversation.getConversationName());
					viewHolder.setUnreadCount(conversation.getUnreadCount());
					headLoadHelper.setHeadView(viewHolder.icon, conversation);
					// Three subtypes show a fixed bracketed label; any other subtype shows the
					// message's content.
					switch (lastMsg.getSubType()) {
						case 1:
							viewHolder.summary.setText("[图片]");
							break;
						case 2:
							viewHolder.summary.setText("[语音]");
							break;
						case 8:
							viewHolder.summary.setText("[位置]");
							break;
						default:
							viewHolder.summary.setText(lastMsg.getContent());
					}
				} else {
					viewHolder.msgItem.setVisibility(View.GONE);
				}
				// Example: rows drawn as custom, custom, P2P, P2P show the separator only on the
				// first P2P row.
				if (preViewType == VIEW_TYPE_CUSTOM) {
					viewHolder.separator.setVisibility(View.VISIBLE);
				} else {
					viewHolder.separator.setVisibility(View.GONE);
				}
				break;
		}
		preViewType = itemViewType;
		return cvtView;
	}

	@Override
	public String getCustomTopConversationColor() {
		// Background colour for pinned rows, which include every system conversation.
		return "#FFFFFF";
	}

	@Override
	public View getCustomEmptyViewInConversationUI(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's layout parameters are not applied here.
		View view2 = inflater.inflate(2130968761, null);
		return view2;
	}


}
