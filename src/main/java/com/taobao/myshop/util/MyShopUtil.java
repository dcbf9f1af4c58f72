/*
 * Returns the application instance held in MyShopApplication.sApplication.
 */
package com.taobao.myshop.util;

import com.taobao.myshop.MyShopApplication;

public class MyShopUtil {

	public static MyShopApplication getApplication() {
		return MyShopApplication.sApplication;
	}
}
