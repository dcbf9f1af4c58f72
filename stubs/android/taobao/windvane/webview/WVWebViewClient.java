/*
 * Stand-in for the hybrid container SDK's WebViewClient (android.taobao.windvane.webview.WVWebViewClient):
 * when a page has loaded it puts the script side of the bridge (WVJsBridge.PAGE_SCRIPT) into it.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(WVJsBridge.PAGE_SCRIPT, null);
    }
}
