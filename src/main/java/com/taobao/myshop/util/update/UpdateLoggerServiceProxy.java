/*
 * Returns an UpdateLogger when asked for the service name "common_logger" and null for any other
 * name. The application context is set at construction.
 */
package com.taobao.myshop.util.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyBase;

public class UpdateLoggerServiceProxy extends ServiceProxyBase {
	public UpdateLoggerServiceProxy(Context applicationContext) {
		super(null);
		setApplicationContext(applicationContext);
	}

	@Override
	protected Object createServiceDelegate(String serviceName) {
		if (TextUtils.equals(serviceName, "common_logger")) {
			return new UpdateLogger();
		}
		return null;
	}

}
