/*
 * Stateless static helpers for bitmap scaling, full-width to half-width text, Chinese-unit
 * countdown strings, network-type detection and number formatting. Also here are fen/yuan
 * conversion, reverse map lookup, TextView and ViewStub visibility, SDK-level checks and dp-to-px
 * conversion. Each method works only on its arguments and platform values reached through them.
 * getCurrentNetType returns one of the three NETWORK_TYPE constants.
 */
package com.taobao.myshop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

public class CommonUtil {

    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_MOBILE = 2;

	/**
	 * 缩放Bitmap
	 * 
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The two axes scale independently, so aspect ratio is not kept: a 200×100 bitmap zoomed
		// to 100×100 gets factors 0.5 and 1.0.
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newbmp;
	}

	/**
	 * Ideographic space 12288 becomes ASCII space, and 65281–65374 shift down by 65248 onto ASCII
	 * 33–126: full-width 'Ａ' (65313) becomes 'A' (65). null and "" come back unchanged, as do all
	 * other characters.
	 */
	public static String convFullString(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		char[] charArray = str.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			char c = charArray[i];
			if (c == 12288) {// 空格
				charArray[i] = (char) 32;
			} else if (c > 65280 && c < 65375) {// 全角字符
				charArray[i] = (char) (c - 65248);
			}
		}
		return new String(charArray);
	}

    /**
     * @param time 毫秒
     */
    public static String countdownTimer(long time) {
        // Milliseconds are truncated to whole seconds, so 59999 ms formats like 59 s.
        return countdownSecondTimer(time / 1000);
    }


    /**
     * Splits seconds into days, hours and minutes, pads each to two digits and keeps only the
     * nonzero ones; seconds are dropped. 90061 s gives 1, 1, 1, so "01天01小时01分钟"; anything under
     * 60 s gives "".
     */
    public static String countdownSecondTimer(long time) {
        int day = (int) (time / (24 * 3600));
        int hour = (int) (time % (24 * 3600) / 3600);
        int min = (int) (time % 3600 / 60);
        DecimalFormat df = new DecimalFormat("00");
        String timer = "";

        if (day > 0) {
            timer += df.format(day) + "天";
        }
        if (hour > 0) {
            timer += df.format(hour) + "小时";
        }
        if (min > 0) {
            timer += df.format(min) + "分钟";
        }
        return timer;
    }

    /**
     * Takes milliseconds and leaves parts unpadded; zero days, hours or minutes are skipped, but
     * seconds are always appended. 3605000 ms gives "1小时5秒", and 0 gives "0秒".
     */
    public static String countdownMinAndSecTimer(long time) {
        time /= 1000;
        int day = (int) (time / (24 * 3600));
        int hour = (int) (time % (24 * 3600) / 3600);
        int min = (int) (time % (3600) / 60);
        int second = (int) (time % 60);
        DecimalFormat df = new DecimalFormat("0");
        String timer = "";

        if (day > 0) {
            timer += df.format(day) + "天";
        }
        if (hour > 0) {
            timer += df.format(hour) + "小时";
        }
        if (min > 0) {
            timer += df.format(min) + "分钟";
        }
        timer += df.format(second) + "秒";
        return timer;
    }

    /**
     * 判断当前网络类型
     * @param mContext
     * @return
     */
    public static int getCurrentNetType(Context mContext) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWimaxNetInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mGprsNetInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wi-Fi is checked first, so when both networks are connected the result is WIFI.
        // getNetworkInfo returns null for a type the device doesn't support, hence the null
        // checks.
        if (mWimaxNetInfo != null
                && mWimaxNetInfo.getState() == NetworkInfo.State.CONNECTED) {// wifi已连接，代表处于wifi网络
            return NETWORK_TYPE_WIFI;
        } else if (mGprsNetInfo != null
                && mGprsNetInfo.getState() == NetworkInfo.State.CONNECTED) {// 移动网络
            return NETWORK_TYPE_MOBILE;
        } else {
            return NETWORK_TYPE_NONE;
        }
    }


    /**
     * 格式化小数点
     */
    public static String format2decimal(double price) {
        // Always two decimals: 3.456 gives "3.46", 5 gives "5.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(price);
    }

    /**
     * Scales by 100, the inverse of fenToYuan. Rounding through the "0" pattern instead of casting
     * turns a product like 1233.9999… into 1234, not 1233.
     */
    public static Long formatDecimalToLong(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        return Long.valueOf(decimalFormat.format(price * 100));
    }

    /**
     * Returns the String.valueOf of the first key whose value equals the argument, or null if none
     * does. HashMap order is unspecified, so with duplicate values any matching key may come back.
     * Every value is called with equals, so the map must hold no null values.
     */
    public static String getKeyByValue(HashMap<Object, ?> map, Object value) {
        String key = null;
        Iterator<Object> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            Object tempKey = iter.next();
            if (map.get(tempKey).equals(value)) {
                key = String.valueOf(tempKey);
                break;
            }
        }
        return key;
    }

    /**
     * null or empty data clears and hides the view with GONE, freeing its layout space.
     */
    public static void setShowTextView(TextView textView, String data) {
        if (TextUtils.isEmpty(data)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(data);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefix and suffix appear only with non-empty data: "3" with prefix "x" and suffix "件" shows
     * "x3件".
     */
    public static void setShowTextView(TextView textView, String data, String prefix, String suffix) {
        if (TextUtils.isEmpty(data)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(prefix + data + suffix);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setTextView(TextView textView, String data) {
        if (TextUtils.isEmpty(data)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(data);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isMethodsCompat(int VersionCode) {
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // The +0.5 rounds positive results to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5,
        // giving 5 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * At most two decimals, with trailing zeros dropped: 2.50 gives "2.5", 3.0 gives "3", 1.236
     * gives "1.24".
     */
    public static String formatDecimalRemoveTailZero(Double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return decimalFormat.format(num);
    }

    public static String formatDecimalRemoveTailZero(Long num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return decimalFormat.format(num);
    }


    public static String formatDecimalRemoveTailZero(Integer num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return decimalFormat.format(num);
    }

    /**
     * Floating-point division: 1234 gives 12.34. A null argument throws NullPointerException on
     * unboxing.
     */
    public static double fenToYuan(Long price){
        return price / (double)100;
    }

    /**
     * The first VISIBLE call on a ViewStub inflates its layout; GONE leaves it uninflated.
     */
    public static void viewStubShow(ViewStub viewStub, boolean isView) {
        if(!isView){
            viewStub.setVisibility(View.GONE);
        }else {
            viewStub.setVisibility(View.VISIBLE);
        }
    }
}
