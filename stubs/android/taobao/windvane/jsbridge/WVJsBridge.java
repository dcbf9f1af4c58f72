/*
 * Stand-in for the hybrid container SDK's page bridge. The page calls
 * window.WVBridgeNative.call(plugin, method, paramsJson, callbackId) (or, after PAGE_SCRIPT is in
 * the page, WVBridge.call(plugin, method, params, onSuccess, onFailure)); the call runs on the main
 * thread in WVApiPlugin.execute of the view's plugin, and the answer comes back through
 * WVCallBackContext. An unknown plugin or method, or a plugin that throws, answers onFailure.
 */
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WVWebView;
import android.webkit.JavascriptInterface;

public class WVJsBridge {
    public static final String NAME = "WVBridgeNative";
    public static final String PAGE_SCRIPT = "(function(){if(window.WVBridge)return;var cbs={},n=0;"
            + "window.WVBridge={call:function(p,m,a,s,f){var id='cb'+(++n);cbs[id]=[s,f];"
            + "WVBridgeNative.call(p,m,typeof a==='string'?a:JSON.stringify(a||{}),id);},"
            + "onSuccess:function(id,d){var c=cbs[id];delete cbs[id];if(c&&c[0])c[0](d);},"
            + "onFailure:function(id,d){var c=cbs[id];delete cbs[id];if(c&&c[1])c[1](d);}};"
            + "document.dispatchEvent(new Event('WVBridgeReady'));})();";

    private final WVWebView webView;

    public WVJsBridge(WVWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(final String plugin, final String method, final String params, final String callbackId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(plugin, method, params, callbackId);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(plugin, method, params, callbackId);
                }
            });
        }
    }

    private void dispatch(String plugin, String method, String params, String callbackId) {
        String[] target = WVPluginManager.resolve(plugin, method);
        WVCallBackContext callback = new WVCallBackContext(webView, callbackId);
        WVApiPlugin handler = WVPluginManager.getPlugin(target[0], webView);
        WVResult noHandler = new WVResult();
        noHandler.setResult(WVResult.NO_METHOD);
        if (handler == null) {
            callback.error(noHandler);
            return;
        }
        try {
            if (!handler.execute(target[1], params, callback)) {
                callback.error(noHandler);
            }
        } catch (RuntimeException e) {
            TaoLog.e("WVJsBridge", target[0] + "." + target[1] + ": " + e);
            callback.error();
        }
    }
}
