/*
 * Gathers facts for a diagnose report through static getters that keep no state and read afresh on
 * each call. getAppInfo bundles the five app facts into one JSON object, while the rest return
 * plain strings or a Boolean. App key, device id, version and channel come from ScaffoldConfigImp,
 * and IMEI and IMSI come from PhoneInfo, so they fall back to its stored digits. The rest come
 * from Android system services, Build and the file system.
 */
package com.taobao.myshop.util.feedback.mtop;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.ta.utdid2.device.UTDevice;
import com.taobao.myshop.launch.util.ScaffoldConfigImp;
import com.taobao.myshop.util.PhoneInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Facts about the app, the device and the network for a diagnose report. Sizes are in bytes,
 * written as decimal text.
 */
public class EnvironmentInfo {

	public static String getAppkey(Context context) {
		// Read from the ScaffoldConfigImp instance for this context, while version and channel
		// below come from its static fields.
		return ScaffoldConfigImp.getInstance(context).getAppKey();
	}

	public static String getAppVersion() {
		return ScaffoldConfigImp.appVersion;
	}

	/**
	 * The package's version code, or null when the package manager does not know it.
	 */
	public static String getAppBuild(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionCode is an int; for example 120 becomes "120".
			return String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getChannel() {
		return ScaffoldConfigImp.ttid;
	}

	/**
	 * The nick of the signed-in user that crash and diagnose reports carry.
	 */
	public static String getUserNick() {
		return MotuCrashReporter.getInstance().getUserNick();
	}

	/**
	 * App key, version, build, channel and user nick as JSON.
	 */
	public static JSONObject getAppInfo(Application application) {
		JSONObject json = new JSONObject();
		json.put("appKey", getAppkey(application));
		json.put("appVersion", getAppVersion());
		json.put("appBuildVersion", getAppBuild(application));
		json.put("channel", getChannel());
		json.put("userNick", getUserNick());
		return json;
	}

	/**
	 * Total PSS of this process.
	 */
	public static String getThisProcessMemoryInfo(Context context) {
		Debug.MemoryInfo info = new Debug.MemoryInfo();
		Debug.getMemoryInfo(info);
		// getTotalPss reports kilobytes, so multiplying by 1024 as a long gives bytes without int
		// overflow: 200000 kB becomes "204800000".
		return String.valueOf(info.getTotalPss() * 1024L);
	}

	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches this process's pid against the running processes. When the list is null or holds
		// no match, the application's declared process name is used instead.
		if (am != null && am.getRunningAppProcesses() != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
				if (p.pid == pid) {
					return p.processName;
				}
			}
		}
		return context.getApplicationInfo().processName;
	}

	public static String getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// totalMem here and availMem below are already in bytes, and describe the whole device,
		// not this process.
		return String.valueOf(info.totalMem);
	}

	public static String getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return String.valueOf(info.availMem);
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The ABIs the device runs, best first, comma separated.
	 */
	public static String getCpu() {
		StringBuilder sb = new StringBuilder();
		// SUPPORTED_ABIS lists ABIs in order of preference, e.g. {"arm64-v8a", "armeabi-v7a"}
		// gives "arm64-v8a,armeabi-v7a". It exists from API 21.
		for (String abi : Build.SUPPORTED_ABIS) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(abi);
		}
		return sb.toString();
	}

	public static String getDevicesID(Context context) {
		return ScaffoldConfigImp.getInstance(context).getDeviceId();
	}

	public static String getIMEI(Context context) {
		return PhoneInfo.getImei(context);
	}

	public static String getIMSI(Context context) {
		return PhoneInfo.getImsi(context);
	}

	/**
	 * True when an su binary is on one of the usual paths.
	 */
	public static Boolean isRoot() {
		// Only the presence of a file is checked; finding any one of these four paths returns
		// TRUE.
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	public static String getOSName() {
		return "Android";
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPlatform() {
		return "android";
	}

	/**
	 * Width x height in pixels.
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getROM() {
		return Build.DISPLAY;
	}

	public static String getSDcardAvailableSize(Context context) {
		StatFs stat = new StatFs(storage(context).getPath());
		return String.valueOf(stat.getAvailableBytes());
	}

	public static String getSDcardTotalSize(Context context) {
		StatFs stat = new StatFs(storage(context).getPath());
		return String.valueOf(stat.getTotalBytes());
	}

	private static File storage(Context context) {
		File dir = Environment.getExternalStorageDirectory();
		// Falls back to the app's private files directory when external storage is absent, so
		// StatFs gets a path that exists. The sizes then describe that volume.
		return dir != null && dir.exists() ? dir : context.getFilesDir();
	}

	public static String getUTDID(Context context) {
		return UTDevice.getUtdid(context);
	}

	/**
	 * The first IPv4 address of an interface that is not loopback, or null.
	 */
	public static String getIPAddress() {
		try {
			// A failing or null interface lookup lands in the catch and gives null, as does
			// finding no match.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// An IPv4 address is 4 bytes long and an IPv6 one is 16, so this keeps IPv4
					// only, taking interfaces in the order the system lists them.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interfaces readable
		}
		return null;
	}

	/**
	 * "WIFI", "MOBILE" and the like, or "NONE" without an active network.
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// getTypeName gives the type of the active network, such as "WIFI" or "MOBILE".
		return info == null ? "NONE" : info.getTypeName();
	}

	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Null when the device offers no telephony service.
		return tm == null ? null : tm.getNetworkOperatorName();
	}
}
