/*
 * Sets the IM SDK's global configuration so that it logs in automatically.
 */
package com.taobao.myshop.wangxin;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

public class GlobalConfig extends YWSDKGlobalConfig {
	public GlobalConfig(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public boolean enableAutoLogin() {
		return true;
	}
}
