/*
 * Overrides how the conversation list reacts to taps and long presses. Taps on custom-view
 * conversations open MsgDetailActivity with data read from the conversation model; other taps go
 * to the SDK's default handling. A long press shows a one-item dialog that deletes ordinary
 * conversations through the OpenIm kit's conversation service and refuses custom-view ones with a
 * toast.
 */
package com.taobao.myshop.wangxin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.presenter.conversation.CustomViewConversation;
import com.taobao.myshop.launch.util.OpenIm;
import com.taobao.myshop.msg.detail.MsgDetailActivity;

public class ConversationListOperationCustom extends IMConversationListOperation {

	public ConversationListOperationCustom(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public boolean onItemClick(Fragment fragment, YWConversation conversation) {
		if (conversation.getConversationType() == YWConversationType.CustomViewConversation) {
			CustomViewConversation systemConversation = (CustomViewConversation) conversation;
			ConversationModel systemConversationModel = systemConversation.getConversationModel();
			Intent intent2Detail = new Intent(fragment.getActivity(),
					MsgDetailActivity.class);
			intent2Detail.putExtra(MsgDetailActivity.INTENT_KEY_UNREAD_COUNT, systemConversationModel.getUnreadCount());
			// Extra data is the tab-separated string written by SystemConversationCustom: name,
			// then icon, then the model id. The third field, sent here as the message type, is
			// therefore that id.
			String extraData = systemConversationModel.getExtraData();
			if (!TextUtils.isEmpty(extraData)) {
				String[] extraDatas = extraData.split("\t");
				intent2Detail.putExtra(MsgDetailActivity.INTENT_KEY_TITLE, extraDatas[0]);
				// The third field is optional because split drops trailing empty fields, so a name
				// followed by two empty fields splits into one element and no message-type extra
				// is added.
				if (extraDatas.length > 2) {
					intent2Detail.putExtra(MsgDetailActivity.INTENT_KEY_MSG_TYPE, extraDatas[2]);
				}
			}
			fragment.startActivity(intent2Detail);
			// Returning true marks the tap as handled, so the SDK does not also run its own
			// navigation.
			return true;
		} else {
			return super.onItemClick(fragment, conversation);
		}
	}

	@Override
	public boolean onConversationItemLongClick(final Fragment fragment, final YWConversation conversation) {
		String[] items = new String[]{"删除会话"};
		Dialog longClickDialog = new WxAlertDialog.Builder(fragment.getContext()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (conversation instanceof CustomViewConversation) {
					Toast.makeText(fragment.getContext(), "系统消息不允许删除", Toast.LENGTH_SHORT).show();
				} else {
					YWIMKit imKit = OpenIm.getInstance().getIMKit();
					IYWConversationService conversationService = imKit.getConversationService();
					conversationService.deleteConversation(conversation);
				}
			}
		}).create();
		// The dialog closes without acting on an outside touch or back; returning true below
		// consumes the long press.
		longClickDialog.setCanceledOnTouchOutside(true);
		longClickDialog.setCancelable(true);
		if (!longClickDialog.isShowing()) {
			longClickDialog.show();
		}
		return true;
	}
}
