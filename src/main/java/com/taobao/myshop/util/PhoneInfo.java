package com.taobao.myshop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.SecureRandom;

/**
 * The phone's IMEI and IMSI. Where the system does not give them (no permission, no SIM, or
 * Android 10 and later), a random number of the same length, made once and kept in the app's
 * preferences, stands in, so callers always get the same non-empty value.
 */
public class PhoneInfo {
	private static final String PREFS = "phone_info";

	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (RuntimeException e) {
			// SecurityException without READ_PHONE_STATE, or on Android 10 and later
		}
		return TextUtils.isEmpty(imei) ? stored(context, "imei", 15) : imei;
	}

	public static String getImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imsi = tm.getSubscriberId();
			}
		} catch (RuntimeException e) {
			// SecurityException, as for the IMEI
		}
		return TextUtils.isEmpty(imsi) ? stored(context, "imsi", 15) : imsi;
	}

	private static synchronized String stored(Context context, String key, int digits) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String value = prefs.getString(key, null);
		if (value == null) {
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder(digits);
			for (int i = 0; i < digits; i++) {
				sb.append((char) ('0' + random.nextInt(10)));
			}
			value = sb.toString();
			prefs.edit().putString(key, value).apply();
		}
		return value;
	}
}
