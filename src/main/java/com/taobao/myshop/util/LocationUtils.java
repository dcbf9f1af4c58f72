/*
 * Reports whether the GPS location provider is enabled; other providers, such as network location,
 * are not checked.
 */
package com.taobao.myshop.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

	/**
	 * 判断GPS是否打开
	 * @param context
	 * @return GPS是否可用
	 */
	public static boolean isLocationOn(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// 判断gps是否可用
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
