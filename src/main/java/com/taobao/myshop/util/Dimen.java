package com.taobao.myshop.util;

import android.content.res.Resources;

/**
 * Sizes of the device's screen, read from the system resources (no context needed).
 */
public class Dimen {
	/**
	 * Screen width in pixels in the current orientation.
	 */
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * Height of the on-screen navigation bar in pixels, or 0 when the device has none.
	 */
	public static int getNavigationBarHeight() {
		Resources res = Resources.getSystem();
		int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (showId > 0 && !res.getBoolean(showId)) {
			return 0;
		}
		int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
	}
}
