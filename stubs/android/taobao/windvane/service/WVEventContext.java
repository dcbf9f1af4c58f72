/* Stand-in for the hybrid container SDK's event context (android.taobao.windvane.service.WVEventContext): the view an event comes from. */
package android.taobao.windvane.service;

import android.taobao.windvane.webview.WVWebView;

public class WVEventContext {
    public WVWebView webView;
    public String url;
}
