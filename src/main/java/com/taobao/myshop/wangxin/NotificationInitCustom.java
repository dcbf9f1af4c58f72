/*
 * Customizes IM message notifications. Every notification plays a sound and vibrates, uses the app
 * name and a fixed icon resource, and opens MainActivity with bottom-tab index 1.
 */
package com.taobao.myshop.wangxin;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.homepage.MainActivity;

public class NotificationInitCustom extends IMNotification {
	public NotificationInitCustom(Pointcut pointcut) {
		super(pointcut);
	}


	@Override
	public Intent getCustomNotificationIntent(YWConversation foreConversation, YWMessage message, int totalUnReadCount) {
		// A launcher intent makes tapping the notification behave like opening the app. NEW_TASK
		// lets it start from outside an activity, and SINGLE_TOP delivers it to a MainActivity
		// already on top instead of creating another.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(MyShopApplication.sApplication,
				MainActivity.class);
		intent.putExtra("ARG_MAIN_BOTTOM_TAB_INDEX", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Override
	public int getNotificationIconResID() {
		return 2130903040;
	}

	@Override
	public String getAppName() {
		return MyShopApplication.sApplication.getString(com.taobao.uikit.extend.R.string.app_name);
	}

	@Override
	public boolean needSound(YWConversation foreConversation, YWMessage message) {
		return true;
	}

	@Override
	public boolean needVibrator(YWConversation foreConversation, YWMessage message) {
		return true;
	}
}
