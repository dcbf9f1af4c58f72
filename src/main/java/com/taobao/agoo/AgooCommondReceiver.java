/*
 * Forwards each received broadcast intent unchanged to the app's custom service, looked up by
 * package name, and starts that service.
 */
package com.taobao.agoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pnf.dex2jar;
import com.taobao.accs.client.AdapterGlobalClientInfo;

public class AgooCommondReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Any throwable from the lookup or the service start is caught and dropped.
		try {
			String aliyunIntentService = AdapterGlobalClientInfo.getAgooCustomServiceName(context.getPackageName());
			intent.setClassName(context, aliyunIntentService);
			// 启动service服务
			context.startService(intent);
		} catch (Throwable t) {
		}
	}
}
