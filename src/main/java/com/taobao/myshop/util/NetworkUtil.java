/*
 * Reports whether the active network is connected or still connecting; a null context or no active
 * network gives false.
 */
package com.taobao.myshop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	public static boolean isNetworkConnect(Context context) {
		if (context != null) {
			ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info != null) {
				return info.isConnectedOrConnecting();
			}
		}
		return false;
	}
}
