/*
 * Rewrites scheme-relative URLs to http for WindVane's scheme interception, leaving other URLs
 * unchanged.
 */
package com.taobao.myshop.browser.utils;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WVSchemeIntercepterInterface;
import android.text.TextUtils;

public class WVHttpProcessor implements WVSchemeIntercepterInterface {

	@Override
	public String dealUrlScheme(String url) {
		try {
			// Rewrite scheme-relative (`//`) urls to `http://`, except javascript: urls.
			if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
				url = url.replaceAll("^//", "http://");
			}
		} catch (Exception e) {
			// On failure the original url is still returned.
			TaoLog.e("WVSchemeProcessor", "Can not dealUrlScheme : " + url);
		}

		return url;
	}

}
