/*
 * Stand-in for the hybrid container SDK's plugin base (android.taobao.windvane.jsbridge.WVApiPlugin):
 * a plugin is made once per web view (WVPluginManager), initialized with the view and its
 * context, and handles the page's calls in execute.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.WVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected WVWebView mWebView;

    public void initialize(Context context, WVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** Handles action with its JSON params; false when the plugin has no such action. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
