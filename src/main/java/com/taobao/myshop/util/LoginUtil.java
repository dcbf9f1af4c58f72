/*
 * Alternates between two login-state receivers: while logged in it listens for logout, otherwise
 * for login. Each receiver re-registers through registerListener after handling its event, so the
 * roles swap. On logout it unbinds push, destroys shop data, resets the stored status, logs out of
 * IM and clears notifications, then opens MainActivity unless the static redirect flag was set by
 * redirect2LoginAfterLogout.
 */
package com.taobao.myshop.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.BaseReceiver;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.thread.LoginThreadHelper;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.launch.util.OpenIMCore;
import com.taobao.myshop.module.homepage.MainActivity;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.module.shop.home.ShopFragment;
import com.ut.mini.UTAnalytics;

/**
 * 登录登出事件处理
 */
public class LoginUtil {

	/**
	 * Set just before Login.logout and consumed by the logout receiver, which resets it and skips
	 * opening MainActivity.
	 */
	private static boolean redirect2LoginAfterLogout = false;

	/**
	 * 广播接收登录登出事件，做出相应的操作
	 *
	 * @param receiver 需要注销的旧接收者
	 */
	public static void registerListener(BroadcastReceiver receiver) {
		//登录情况下监听登出，否则监听登录
		boolean isLogin = !TextUtils.isEmpty(Login.getUserId());
		// The previous receiver, if given, is unregistered first; receivers pass themselves here
		// after handling an event.
		if (receiver != null) {
			LoginBroadcastHelper.unregisterLoginReceiver(MyShopApplication.sApplication, receiver);
		}
		if (isLogin) {
			LoginBroadcastHelper.registerLoginReceiver(MyShopApplication.sApplication, new LogoutBroadcastReceiver());
		} else {
			LoginBroadcastHelper.registerLoginReceiver(MyShopApplication.sApplication, new LoginBroadcastReceiver());
		}
	}

	/**
	 * 登出，登出后不跳转首页
	 */
	public static void redirect2LoginAfterLogout(Context context) {
		// A null context does nothing and leaves the flag unchanged.
		if (context != null) {
			redirect2LoginAfterLogout = true;
			Login.logout(context);
		}
	}

	private static class LogoutBroadcastReceiver extends BaseReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.d("Process=" + LoginThreadHelper.getCurProcessName(context) + "onReceive| action : " + action);
			// LoginAction.valueOf throws IllegalArgumentException for an action string that names
			// no constant.
			LoginAction loginAction = LoginAction.valueOf(action);
			if (loginAction == LoginAction.NOTIFY_LOGOUT) {
				//收到已退出登录的广播
				logout();
			}
		}

		private void logout() {
			//取消绑定ACCS服务
			ACCSManager.unbindUser(MyShopApplication.sApplication);

			ShopModel shopModel = ShopModel.getInstance();
			if (shopModel != null) {
				shopModel.onDestroy();
			}
			// Resets both the cached and the persisted account status to LOGIN.
			MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.LOGIN);
			//登出IM聊天模块
			OpenIMCore openIMCore = OpenIMCore.getInstance();
			if (openIMCore != null) {
				openIMCore.logout();
			}
			//登出清除所有通知
			NotificationManager notificationManager = (NotificationManager) MyShopApplication.sApplication.getSystemService
					(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			//重新注册，接收下一次登录
			LoginUtil.registerListener(this);
			// When set, the flag is cleared so that only later ordinary logouts navigate home.
			if (LoginUtil.redirect2LoginAfterLogout) {
				LoginUtil.redirect2LoginAfterLogout = false;
			} else {
				//直接至首页
				Intent intent = new Intent(MyShopApplication.sApplication, MainActivity.class);
				// NEW_TASK is needed because the activity is started from the application context,
				// not from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyShopApplication.sApplication.startActivity(intent);
			}
		}
	}

	private static class LoginBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.d("Process=" + LoginThreadHelper.getCurProcessName(context) + "onReceive| action : " + action);
			LoginAction loginAction = LoginAction.valueOf(action);
			if (loginAction == LoginAction.NOTIFY_LOGIN_SUCCESS) {
				//收到登录成功的广播
				login();
			}
		}

		private void login() {
			// Analytics and crash reporting get the newly logged-in nick.
			UTAnalytics.getInstance().updateUserAccount(Login.getNick(), Login.getUserId());
			MotuCrashReporter.getInstance().setUserNick(Login.getNick());
			//本地保存用户Nick
			SharedPreferences sp = MyShopApplication.sApplication.getSharedPreferences("config_global", 0);
			// Mode 0 is MODE_PRIVATE; apply writes asynchronously.
			sp.edit().putString("LOCAL_CACHE_LOGIN_NICK", Login.getNick()).apply();
			//登录成功后刷新店铺数据
			ShopFragment.refreshDataAfterLogin = true;
			//重新注册，接收下一次登出
			LoginUtil.registerListener(this);
		}
	}
}
