/*
 * Wraps android.util.Log so that each call first sets a shared static tag to the simple class name
 * of the nearest caller outside Logger, then logs with that tag.
 */
package com.taobao.myshop.util;

import android.support.annotation.Nullable;
import android.util.Log;

/**
 * 封装Android 原生的Logger，tag 取调用方的类名，取不到时使用默认tag
 */
public class Logger {

	private static String tag = "MyShopLogger";

	/**
	 * 将日志的tag设为调用类的类名
	 */
	public static void setDefaultTag() {
		StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
		if (stackTraceElements != null) {
			StackTraceElement lastElement = null;
			for (StackTraceElement element : stackTraceElements) {
				// startsWith also skips Logger's nested and anonymous classes; for a call from
				// LoginUtil's inner receiver the tag becomes LoginUtil$LogoutBroadcastReceiver.
				if (!element.getClassName().startsWith(Logger.class.getName())) {
					lastElement = element;
					break;
				}
			}
			//调用栈中没有Logger以外的类时，使用默认tag
			if (lastElement == null) {
				tag = "MyShopLogger";
				return;
			}
			String className = lastElement.getClassName();
			int pos = className.lastIndexOf('.');
			if (pos == -1) {//没有找到'.'
				tag = className;
				return;
			}
			tag = className.substring(pos + 1);
		} else {
			tag = "MyShopLogger";
		}
	}

	/**
	 * The logging methods are synchronized so that another caller does not replace the tag between
	 * setting it and logging.
	 */
	public static synchronized void e(@Nullable String error) {
		setDefaultTag();
		Log.e(tag, error);
	}

	public static synchronized void w(@Nullable String warn) {
		setDefaultTag();
		Log.w(tag, warn);
	}

	public static synchronized void i(@Nullable String info) {
		setDefaultTag();
		Log.i(tag, info);
	}

	public static synchronized void d(@Nullable String debug) {
		setDefaultTag();
		Log.d(tag, debug);
	}

	public static synchronized void v(@Nullable String verbose) {
		setDefaultTag();
		Log.v(tag, verbose);
	}

}
