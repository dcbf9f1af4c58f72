/*
 * Opens the fixed feedback web page in a new web view through BrowserUtils.
 */
package com.taobao.myshop.util.feedback;

import com.taobao.myshop.browser.BrowserUtils;

public class FeedbackUtil {
	public static void openFeedback(){
		String url = "https://h5.m.taobao.com/market/life/feedback.html?alphatext=zhangyu_app";
		BrowserUtils.openNewWebView(url);
	}
}
