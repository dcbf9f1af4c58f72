/*
 * Stand-in for the hybrid container SDK's callback handle (android.taobao.windvane.jsbridge.WVCallBackContext).
 * success/error run WVBridge.onSuccess/onFailure(callbackId, result) in the calling page;
 * fireEvent dispatches a DOM CustomEvent (detail = the data) on the page's document.
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.WVWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WVCallBackContext {
    private final WVWebView webView;
    private final String callbackId;

    public WVCallBackContext(WVWebView webView) {
        this(webView, null);
    }

    public WVCallBackContext(WVWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public WVWebView getWebview() {
        return webView;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        reply("onSuccess", result.toJsonString(WVResult.SUCCESS));
    }

    public void success(String data) {
        reply("onSuccess", toJsValue(data));
    }

    public void error() {
        error(new WVResult());
    }

    public void error(WVResult result) {
        reply("onFailure", result.toJsonString(WVResult.FAIL));
    }

    public void error(String data) {
        reply("onFailure", toJsValue(data));
    }

    public void fireEvent(String event) {
        fireEvent(webView, event, null);
    }

    public void fireEvent(String event, String data) {
        fireEvent(webView, event, data);
    }

    public static void fireEvent(WVWebView view, String event, String data) {
        if (view == null || event == null) {
            return;
        }
        view.runJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ",{detail:" + toJsValue(data) + "}));");
    }

    private void reply(String function, String value) {
        if (webView == null || callbackId == null) {
            return;
        }
        webView.runJavascript("window.WVBridge&&WVBridge." + function + "(" + JSONObject.quote(callbackId)
                + "," + value + ");");
    }

    /** A JSON object or array is passed as is; any other text as a JS string; null as {}. */
    static String toJsValue(String data) {
        if (data == null) {
            return "{}";
        }
        try {
            JSONTokener tokener = new JSONTokener(data);
            Object value = tokener.nextValue();
            if ((value instanceof JSONObject || value instanceof JSONArray) && !tokener.more()) {
                return data;
            }
        } catch (Exception ignored) {
        }
        return JSONObject.quote(data);
    }
}
