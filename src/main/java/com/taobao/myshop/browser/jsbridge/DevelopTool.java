/*
 * A WindVane plugin with two actions: each is answered through the callback and returns true. Any
 * other action returns false, so it stays unhandled.
 */
package com.taobao.myshop.browser.jsbridge;

import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Developer tools for the debug page: "clearWindVaneCache" empties the web cache, and
 * "setWebViewDebugging" {enabled} switches remote debugging of web views.
 */
public class DevelopTool extends WVApiPlugin {
    public static final String API_NAME = "WVDevelopTool";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("clearWindVaneCache".equals(action)) {
            callback.getWebview().clearCache(true);
            callback.success();
        } else if ("setWebViewDebugging".equals(action)) {
            // WebView.setWebContentsDebuggingEnabled exists only from API 19, so older systems get
            // an error instead of a missing-method failure.
            if (Build.VERSION.SDK_INT < 19) {
                callback.error("not supported");
                return true;
            }
            try {
                WebView.setWebContentsDebuggingEnabled(new JSONObject(params).getBoolean("enabled"));
                callback.success();
            } catch (Exception e) {
                // Null or malformed params, or a missing enabled value, all answer HY_PARAM_ERR.
                callback.error("HY_PARAM_ERR");
            }
        } else {
            return false;
        }
        return true;
    }
}
