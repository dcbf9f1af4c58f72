package com.taobao.myshop.util;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public class Version {
	/**
	 * True on Lollipop (API 21) and later.
	 */
	public static boolean isOverLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * True on Marshmallow (API 23) and later, where dangerous permissions are granted at run time.
	 */
	public static boolean isOverMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
